/*
 * Binds the dialog_base_layout tree, a LinearLayout root holding three MaterialButtons, a
 * FrameLayout content area and a message TextView. inflate builds the tree and then calls bind,
 * and bind can also wrap a tree that has already been inflated. bind checks the children one by
 * one and throws with the resource name of the first one absent. layoutDialogContainer is not a
 * separate child: it is the root view itself, exposed under a second name.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
public final class DialogBaseLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonDialogNegative;

    @NonNull
    public final MaterialButton buttonDialogNeutral;

    @NonNull
    public final MaterialButton buttonDialogPositive;

    /**
     * This refers to the same object as rootView, because bind assigns it from the root rather
     * than from a lookup.
     */
    @NonNull
    public final LinearLayout layoutDialogContainer;

    @NonNull
    public final FrameLayout layoutDialogContent;

    @NonNull
    public final TextView textDialogMessage;

    private DialogBaseLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton buttonDialogNegative,
            @NonNull MaterialButton buttonDialogNeutral,
            @NonNull MaterialButton buttonDialogPositive,
            @NonNull LinearLayout layoutDialogContainer,
            @NonNull FrameLayout layoutDialogContent, @NonNull TextView textDialogMessage) {
        this.rootView = rootView;
        this.buttonDialogNegative = buttonDialogNegative;
        this.buttonDialogNeutral = buttonDialogNeutral;
        this.buttonDialogPositive = buttonDialogPositive;
        this.layoutDialogContainer = layoutDialogContainer;
        this.layoutDialogContent = layoutDialogContent;
        this.textDialogMessage = textDialogMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBaseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only informs how layout parameters are created. Attachment, when requested,
        // happens in the next step, so the return value is always this layout's root.
        View root = inflater.inflate(R.layout.dialog_base_layout, parent, false);
        if (attachToParent) {
            // attachToParent set to true with a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBaseLayoutBinding bind(@NonNull View rootView) {
        // Each id is stored before its lookup so a missing view can be named in the error.
        int id;
        // Lookups run in a fixed order, so the first missing id in that order is the one reported.
        // For example, if both button_dialog_neutral and text_dialog_message are absent, the error
        // names button_dialog_neutral.
        missingId: {
            id = R.id.button_dialog_negative;
            MaterialButton buttonDialogNegative = ViewBindings.findChildViewById(rootView, id);
            if (buttonDialogNegative == null) {
                break missingId;
            }

            id = R.id.button_dialog_neutral;
            MaterialButton buttonDialogNeutral = ViewBindings.findChildViewById(rootView, id);
            if (buttonDialogNeutral == null) {
                break missingId;
            }

            id = R.id.button_dialog_positive;
            MaterialButton buttonDialogPositive = ViewBindings.findChildViewById(rootView, id);
            if (buttonDialogPositive == null) {
                break missingId;
            }

            // findChildViewById searches only below rootView and would not match the root itself,
            // so the container id that belongs to the root is taken by casting. id is not updated
            // here because this step cannot fail with a null; a non-LinearLayout root throws
            // ClassCastException instead.
            LinearLayout layoutDialogContainer = (LinearLayout) rootView;

            id = R.id.layout_dialog_content;
            FrameLayout layoutDialogContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutDialogContent == null) {
                break missingId;
            }

            id = R.id.text_dialog_message;
            TextView textDialogMessage = ViewBindings.findChildViewById(rootView, id);
            if (textDialogMessage == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as layoutDialogContainer, so
            // both fields point to the same LinearLayout.
            return new DialogBaseLayoutBinding((LinearLayout) rootView, buttonDialogNegative,
                    buttonDialogNeutral, buttonDialogPositive, layoutDialogContainer,
                    layoutDialogContent, textDialogMessage);
        }
        // This is reached only through a break, so id holds the first child that could not be
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
