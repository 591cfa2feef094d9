/*
 * Binds the dialog_with_image_layout tree, a LinearLayout root holding two MaterialButtons, an
 * ImageView and two TextViews, each exposed as a final field. inflate builds the tree from the
 * layout resource and then calls bind, which can also be used on its own. bind finds each child by
 * id in a fixed order and throws with the resource name of the first one absent. As a result, a
 * binding exists only when all five views are present.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public final class DialogWithImageLayoutBinding implements ViewBinding {
    /**
     * This is the same view that was inflated or passed to bind, exposed to callers through
     * getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnDialogWithImageCancel;

    @NonNull
    public final MaterialButton btnDialogWithImageSend;

    @NonNull
    public final ImageView ivDialogWithImageIcon;

    @NonNull
    public final TextView tvDialogWithImageHeading;

    @NonNull
    public final TextView tvDialogWithImageSubtext;

    private DialogWithImageLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnDialogWithImageCancel,
            @NonNull MaterialButton btnDialogWithImageSend,
            @NonNull ImageView ivDialogWithImageIcon,
            @NonNull TextView tvDialogWithImageHeading,
            @NonNull TextView tvDialogWithImageSubtext) {
        this.rootView = rootView;
        this.btnDialogWithImageCancel = btnDialogWithImageCancel;
        this.btnDialogWithImageSend = btnDialogWithImageSend;
        this.ivDialogWithImageIcon = ivDialogWithImageIcon;
        this.tvDialogWithImageHeading = tvDialogWithImageHeading;
        this.tvDialogWithImageSubtext = tvDialogWithImageSubtext;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogWithImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWithImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is built without attaching it, so the returned root is this layout's own root
        // and not the parent.
        View root = inflater.inflate(R.layout.dialog_with_image_layout, parent, false);
        if (attachToParent) {
            // attachToParent set to true with a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWithImageLayoutBinding bind(@NonNull View rootView) {
        // Each id is stored before its lookup so a missing view can be named in the error.
        int id;
        // The check order is cancel button, send button, icon, heading, then subtext. If only the
        // icon and the subtext are missing, the block breaks at the icon, and the subtext is never
        // checked.
        missingId: {
            id = R.id.btn_dialog_with_image_cancel;
            MaterialButton btnDialogWithImageCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnDialogWithImageCancel == null) {
                break missingId;
            }

            id = R.id.btn_dialog_with_image_send;
            MaterialButton btnDialogWithImageSend = ViewBindings.findChildViewById(rootView, id);
            if (btnDialogWithImageSend == null) {
                break missingId;
            }

            id = R.id.iv_dialog_with_image_icon;
            ImageView ivDialogWithImageIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivDialogWithImageIcon == null) {
                break missingId;
            }

            id = R.id.tv_dialog_with_image_heading;
            TextView tvDialogWithImageHeading = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogWithImageHeading == null) {
                break missingId;
            }

            id = R.id.tv_dialog_with_image_subtext;
            TextView tvDialogWithImageSubtext = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogWithImageSubtext == null) {
                break missingId;
            }

            // All five views are non-null by this point. The cast still requires the root to be a
            // LinearLayout, or it throws ClassCastException.
            return new DialogWithImageLayoutBinding((LinearLayout) rootView,
                    btnDialogWithImageCancel, btnDialogWithImageSend, ivDialogWithImageIcon,
                    tvDialogWithImageHeading, tvDialogWithImageSubtext);
        }
        // Reached only through a break, so id is the first child in the check order that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
