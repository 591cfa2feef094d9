/*
 * Binds the dialog_electricity_opt_in layout, a LinearLayout root holding two MaterialButtons,
 * three TextViews and an included section that is exposed as its own
 * LayoutSpinnerSelectionBinding. inflate builds the tree and calls bind; bind may also be used on
 * an existing tree. bind checks the children in order, and for the included section it hands the
 * found view to LayoutSpinnerSelectionBinding.bind before continuing. The first missing id stops
 * the process with an error that names it.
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

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

/**
 * @noinspection unused
 */
public final class DialogElectricityOptInBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnCancel;

    @NonNull
    public final MaterialButton btnOptIn;

    /**
     * Unlike the other fields, this holds a nested binding, not a view. The included section's own
     * children are reached through it.
     */
    @NonNull
    public final LayoutSpinnerSelectionBinding containerRegionSelection;

    @NonNull
    public final TextView dialogMessage;

    @NonNull
    public final TextView dialogTitle;

    @NonNull
    public final TextView labelElectricityRegion;

    private DialogElectricityOptInBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnOptIn,
            @NonNull LayoutSpinnerSelectionBinding containerRegionSelection,
            @NonNull TextView dialogMessage, @NonNull TextView dialogTitle,
            @NonNull TextView labelElectricityRegion) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOptIn = btnOptIn;
        this.containerRegionSelection = containerRegionSelection;
        this.dialogMessage = dialogMessage;
        this.dialogTitle = dialogTitle;
        this.labelElectricityRegion = labelElectricityRegion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogElectricityOptInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogElectricityOptInBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation is kept detached so the returned root is this layout's root; a non-null parent
        // is needed below whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_electricity_opt_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogElectricityOptInBinding bind(@NonNull View rootView) {
        // Each id is stored before its lookup so a missing view can be named in the error.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_opt_in;
            MaterialButton btnOptIn = ViewBindings.findChildViewById(rootView, id);
            if (btnOptIn == null) {
                break missingId;
            }

            // The included section is fetched as a plain View because only the nested binding
            // built from it is stored.
            id = R.id.container_region_selection;
            View containerRegionSelection = ViewBindings.findChildViewById(rootView, id);
            if (containerRegionSelection == null) {
                break missingId;
            }
            // The nested bind runs before dialog_message, dialog_title and
            // label_electricity_region are looked up. Any exception it throws propagates straight
            // out of this method, bypassing the missingId error path below.
            LayoutSpinnerSelectionBinding binding_containerRegionSelection = LayoutSpinnerSelectionBinding.bind(containerRegionSelection);

            id = R.id.dialog_message;
            TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
            if (dialogMessage == null) {
                break missingId;
            }

            id = R.id.dialog_title;
            TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitle == null) {
                break missingId;
            }

            id = R.id.label_electricity_region;
            TextView labelElectricityRegion = ViewBindings.findChildViewById(rootView, id);
            if (labelElectricityRegion == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root. The nested binding is stored in place of the
            // included view itself.
            return new DialogElectricityOptInBinding((LinearLayout) rootView, btnCancel, btnOptIn,
                    binding_containerRegionSelection, dialogMessage, dialogTitle,
                    labelElectricityRegion);
        }
        // Reached only by a break, so id names the first of this layout's own required children
        // that was missing; failures inside the included section never arrive here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
