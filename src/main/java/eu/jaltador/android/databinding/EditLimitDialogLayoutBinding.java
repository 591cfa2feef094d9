/*
 * Binds the limit-editing dialog layout: an input field, its text-input wrapper, a unit label and
 * a done button, all under a LinearLayout root. inflate creates the view tree and passes it to
 * bind, which looks up the four required children in a fixed order. bind either returns a holder
 * with final references or throws an exception naming the first child it could not find. Because
 * the fields are set once in the private constructor, a binding stays tied to the one view tree it
 * was built from.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;

public final class EditLimitDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEditLimitDone;

  @NonNull
  public final TextInputEditText limitValue;

  @NonNull
  public final TextView textLimitUnit;

  /**
   * Held beside limitValue so callers can reach both the wrapper and the field inside it without
   * another lookup.
   */
  @NonNull
  public final TextInputLayout tilLimitValue;

  private EditLimitDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEditLimitDone, @NonNull TextInputEditText limitValue,
      @NonNull TextView textLimitUnit, @NonNull TextInputLayout tilLimitValue) {
    this.rootView = rootView;
    this.btnEditLimitDone = btnEditLimitDone;
    this.limitValue = limitValue;
    this.textLimitUnit = textLimitUnit;
    this.tilLimitValue = tilLimitValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditLimitDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditLimitDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent with attach set to false, so root is always the layout's
    // own root and can be given straight to bind.
    View root = inflater.inflate(R.layout.edit_limit_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditLimitDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: any failed lookup breaks out with id still set to
    // that view, and only a complete pass reaches the return.
    missingId: {
      id = R.id.btn_edit_limit_done;
      MaterialButton btnEditLimitDone = ViewBindings.findChildViewById(rootView, id);
      if (btnEditLimitDone == null) {
        break missingId;
      }

      id = R.id.limit_value;
      TextInputEditText limitValue = ViewBindings.findChildViewById(rootView, id);
      if (limitValue == null) {
        break missingId;
      }

      id = R.id.text_limit_unit;
      TextView textLimitUnit = ViewBindings.findChildViewById(rootView, id);
      if (textLimitUnit == null) {
        break missingId;
      }

      id = R.id.til_limit_value;
      TextInputLayout tilLimitValue = ViewBindings.findChildViewById(rootView, id);
      if (tilLimitValue == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new EditLimitDialogLayoutBinding((LinearLayout) rootView, btnEditLimitDone, limitValue,
          textLimitUnit, tilLimitValue);
    }
    // getResourceName turns the numeric id into a "package:type/entry" string for the message, for
    // example ending in "id/limit_value" when that field is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
