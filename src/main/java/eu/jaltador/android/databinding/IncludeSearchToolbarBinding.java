/*
 * Binds the search toolbar layout, whose root is an AppCompat Toolbar holding a title TextView.
 * Both inflate overloads end in bind, which can also be called directly; it finds the title among
 * the root's children and throws a NullPointerException naming the id if the title is absent.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

/**
 * ViewBinding class for R.layout.include_search_toolbar
 */
public final class IncludeSearchToolbarBinding implements ViewBinding {

    private final Toolbar rootView;

    @NonNull
    public final TextView title;

    /**
     * The same object as rootView, exposed under the layout's own name for the toolbar.
     */
    @NonNull
    public final Toolbar toolbar;

    private IncludeSearchToolbarBinding(@NonNull Toolbar rootView,
                                        @NonNull TextView title,
                                        @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.title = title;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeSearchToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeSearchToolbarBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent, when given, supplies only layout parameters; attachment follows through
        // addView, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.include_search_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeSearchToolbarBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            throw missing(rootView, id);
        }

        // The root fills both the root and toolbar fields because the toolbar is the root view and
        // is not searched for. A root that is not a Toolbar fails the cast.
        return new IncludeSearchToolbarBinding((Toolbar) rootView, title, (Toolbar) rootView);
    }

    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
