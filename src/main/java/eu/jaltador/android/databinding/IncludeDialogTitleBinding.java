/*
 * Binds the dialog title layout, a LinearLayout root holding one title TextView, either by
 * inflating it or by wrapping a view already inflated from it. Both paths finish in bind, which
 * looks up the title and fails with a NullPointerException naming the id if it is absent.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

/**
 * ViewBinding class for R.layout.include_dialog_title
 */
public final class IncludeDialogTitleBinding implements ViewBinding {

    private final LinearLayout rootView;

    /**
     * Refers to the same object as rootView; kept as a separate field so callers can reach the
     * root under this name.
     */
    @NonNull
    public final LinearLayout layoutDialogTitleContainer;

    @NonNull
    public final TextView textDialogTitle;

    private IncludeDialogTitleBinding(@NonNull LinearLayout rootView,
                                      @NonNull LinearLayout layoutDialogTitleContainer,
                                      @NonNull TextView textDialogTitle) {
        this.rootView = rootView;
        this.layoutDialogTitleContainer = layoutDialogTitleContainer;
        this.textDialogTitle = textDialogTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeDialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeDialogTitleBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // The parent only provides layout parameters here; attaching happens afterwards through
        // addView, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.include_dialog_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeDialogTitleBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.text_dialog_title;
        TextView textDialogTitle = ViewBindings.findChildViewById(rootView, id);
        if (textDialogTitle == null) {
            throw missing(rootView, id);
        }

        // The root is passed twice, once as the root and once as the container, because the
        // container is the root view itself and is not looked up among the children. The casts
        // throw ClassCastException if the root is not a LinearLayout.
        return new IncludeDialogTitleBinding((LinearLayout) rootView, (LinearLayout) rootView, textDialogTitle);
    }

    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
