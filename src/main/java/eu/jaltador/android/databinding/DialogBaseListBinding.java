/*
 * Binds the dialog_base_list layout, a LinearLayout root holding a single ListView exposed as
 * listBaseDialog. inflate builds the tree and passes it to bind, which either returns a binding
 * with a non-null list or throws with the resource name of the missing id.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

/**
 * @noinspection unused
 */
public final class DialogBaseListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView listBaseDialog;

    private DialogBaseListBinding(@NonNull LinearLayout rootView,
            @NonNull ListView listBaseDialog) {
        this.rootView = rootView;
        this.listBaseDialog = listBaseDialog;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBaseListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBaseListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns this layout's root; attaching is done
        // separately, and it needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_base_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBaseListBinding bind(@NonNull View rootView) {
        // The id is kept outside the labeled block so the error path after it can still read which
        // lookup failed.
        int id;
        missingId: {
            id = R.id.list_base_dialog;
            ListView listBaseDialog = ViewBindings.findChildViewById(rootView, id);
            if (listBaseDialog == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new DialogBaseListBinding((LinearLayout) rootView, listBaseDialog);
        }
        // Only a failed list_base_dialog lookup can reach this line, so the message always names
        // that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
