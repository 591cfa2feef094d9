/*
 * Binds the dialog_progress_layout tree, a LinearLayout root holding a cancel MaterialButton, a
 * ProgressBar and a message TextView, each exposed as a final field. inflate builds the tree and
 * passes it to bind, or callers can call bind directly on an existing tree. bind returns a binding
 * only when all three children are found; otherwise it throws with the resource name of the first
 * missing one.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

/**
 * @noinspection unused
 */
public final class DialogProgressLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonDialogCancel;

    @NonNull
    public final ProgressBar progressDialog;

    @NonNull
    public final TextView textDialogProgressMessage;

    private DialogProgressLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton buttonDialogCancel, @NonNull ProgressBar progressDialog,
            @NonNull TextView textDialogProgressMessage) {
        this.rootView = rootView;
        this.buttonDialogCancel = buttonDialogCancel;
        this.progressDialog = progressDialog;
        this.textDialogProgressMessage = textDialogProgressMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot set to false gives the root layout parameters for that
        // parent but returns the root itself, so bind searches the right tree.
        View root = inflater.inflate(R.layout.dialog_progress_layout, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null here, whatever its annotation
            // says.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogProgressLayoutBinding bind(@NonNull View rootView) {
        // Each id is stored before its lookup so a missing view can be named in the error.
        int id;
        // The three lookups run in a fixed order. For example, with both progress_dialog and
        // text_dialog_progress_message missing, the error names progress_dialog, because the block
        // is left at the first failure.
        missingId: {
            id = R.id.button_dialog_cancel;
            MaterialButton buttonDialogCancel = ViewBindings.findChildViewById(rootView, id);
            if (buttonDialogCancel == null) {
                break missingId;
            }

            id = R.id.progress_dialog;
            ProgressBar progressDialog = ViewBindings.findChildViewById(rootView, id);
            if (progressDialog == null) {
                break missingId;
            }

            id = R.id.text_dialog_progress_message;
            TextView textDialogProgressMessage = ViewBindings.findChildViewById(rootView, id);
            if (textDialogProgressMessage == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a LinearLayout.
            return new DialogProgressLayoutBinding((LinearLayout) rootView, buttonDialogCancel,
                    progressDialog, textDialogProgressMessage);
        }
        // id holds the lookup that broke out of the block, so the message identifies that exact
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
