/*
 * Binds the input dialog layout: a ScrollView root holding a message TextView, a Material
 * TextInputLayout and a TextInputEditText. Callers inflate through one of the two overloads or
 * pass an already inflated view to bind. Every path ends in bind, which resolves the three views
 * in order and throws a NullPointerException naming the first id it cannot find.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;

/**
 * ViewBinding class for R.layout.input_dialog_layout
 */
public final class InputDialogLayoutBinding implements ViewBinding {

    private final ScrollView rootView;

    @NonNull
    public final TextInputEditText inputGeneric;

    @NonNull
    public final TextView textDialogMessage;

    @NonNull
    public final TextInputLayout tilInputGeneric;

    private InputDialogLayoutBinding(@NonNull ScrollView rootView,
                                     @NonNull TextInputEditText inputGeneric,
                                     @NonNull TextView textDialogMessage,
                                     @NonNull TextInputLayout tilInputGeneric) {
        this.rootView = rootView;
        this.inputGeneric = inputGeneric;
        this.textDialogMessage = textDialogMessage;
        this.tilInputGeneric = tilInputGeneric;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static InputDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is supplied, so the root is inflated without layout parameters from a
        // container and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InputDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout's own root, which bind needs.
        // addView attaches it afterwards and needs parent to be non-null.
        View root = inflater.inflate(R.layout.input_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InputDialogLayoutBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.input_generic;
        TextInputEditText inputGeneric = ViewBindings.findChildViewById(rootView, id);
        if (inputGeneric == null) {
            throw missing(rootView, id);
        }

        id = R.id.text_dialog_message;
        TextView textDialogMessage = ViewBindings.findChildViewById(rootView, id);
        if (textDialogMessage == null) {
            throw missing(rootView, id);
        }

        id = R.id.til_input_generic;
        TextInputLayout tilInputGeneric = ViewBindings.findChildViewById(rootView, id);
        if (tilInputGeneric == null) {
            throw missing(rootView, id);
        }

        // A root that is not a ScrollView fails this cast with ClassCastException, but only after
        // all three child lookups have succeeded.
        return new InputDialogLayoutBinding((ScrollView) rootView, inputGeneric,
                textDialogMessage, tilInputGeneric);
    }

    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        // getResourceName turns the numeric id into its full resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
