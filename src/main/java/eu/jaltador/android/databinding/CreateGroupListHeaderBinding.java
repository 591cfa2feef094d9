/*
 * Binds the create_group_list_header layout, a LinearLayout root holding a TextInputEditText, an
 * error TextView, a Spinner and a TextInputLayout, and exposes each of them as a final field.
 * inflate builds the tree and then calls bind; bind can also be used alone on a tree inflated
 * elsewhere. bind resolves the four children in a fixed order and gives up at the first one
 * missing, reporting that child's resource name. Every field is therefore set to a non-null view
 * once construction succeeds.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;

/**
 * @noinspection unused
 */
public final class CreateGroupListHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText editGroupName;

    @NonNull
    public final TextView errorField;

    @NonNull
    public final Spinner spinnerGroupType;

    @NonNull
    public final TextInputLayout tilGroupName;

    private CreateGroupListHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull TextInputEditText editGroupName, @NonNull TextView errorField,
            @NonNull Spinner spinnerGroupType, @NonNull TextInputLayout tilGroupName) {
        this.rootView = rootView;
        this.editGroupName = editGroupName;
        this.errorField = errorField;
        this.spinnerGroupType = spinnerGroupType;
        this.tilGroupName = tilGroupName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateGroupListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateGroupListHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot set to false lets the inflater size the root for that
        // parent while the root stays detached until the optional addView below.
        View root = inflater.inflate(R.layout.create_group_list_header, parent, false);
        if (attachToParent) {
            // This requires a non-null parent whenever attachToParent is true, even though the
            // parameter is marked nullable.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateGroupListHeaderBinding bind(@NonNull View rootView) {
        // Each id is stored before its lookup so a missing view can be named in the error.
        int id;
        // The order of the checks decides what gets reported. If both error_field and
        // til_group_name are missing, the loop breaks at error_field, so only that name appears in
        // the message.
        missingId: {
            id = R.id.edit_group_name;
            TextInputEditText editGroupName = ViewBindings.findChildViewById(rootView, id);
            if (editGroupName == null) {
                break missingId;
            }

            id = R.id.error_field;
            TextView errorField = ViewBindings.findChildViewById(rootView, id);
            if (errorField == null) {
                break missingId;
            }

            id = R.id.spinner_group_type;
            Spinner spinnerGroupType = ViewBindings.findChildViewById(rootView, id);
            if (spinnerGroupType == null) {
                break missingId;
            }

            id = R.id.til_group_name;
            TextInputLayout tilGroupName = ViewBindings.findChildViewById(rootView, id);
            if (tilGroupName == null) {
                break missingId;
            }

            // Construction happens only when all four lookups succeed. The cast fails with
            // ClassCastException if the inflated root is not a LinearLayout.
            return new CreateGroupListHeaderBinding((LinearLayout) rootView, editGroupName,
                    errorField, spinnerGroupType, tilGroupName);
        }
        // This is reached only by a break, so id is the first required child that was not found
        // under rootView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
