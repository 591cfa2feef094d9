/*
 * Binds the price-editing dialog layout under a LinearLayout root: a currency Spinner, a price
 * input field with its text-input wrapper, and a done button. Callers inflate through either
 * overload or call bind on an existing view; both routes run the same ordered lookups. Each lookup
 * either yields a typed reference stored in a final field or stops the process with an exception
 * naming the missing id.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;

public final class EditUnitPriceDailogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEditPriceDone;

  /**
   * The Spinner's adapter and selection are not set here; this holder only exposes the view.
   */
  @NonNull
  public final Spinner currencySpinner;

  @NonNull
  public final TextInputEditText priceValue;

  @NonNull
  public final TextInputLayout tilPriceValue;

  private EditUnitPriceDailogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEditPriceDone, @NonNull Spinner currencySpinner,
      @NonNull TextInputEditText priceValue, @NonNull TextInputLayout tilPriceValue) {
    this.rootView = rootView;
    this.btnEditPriceDone = btnEditPriceDone;
    this.currencySpinner = currencySpinner;
    this.priceValue = priceValue;
    this.tilPriceValue = tilPriceValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditUnitPriceDailogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditUnitPriceDailogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root the parent's layout params while still
    // returning the inflated root for bind.
    View root = inflater.inflate(R.layout.edit_unit_price_dailog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditUnitPriceDailogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order button, spinner, value, wrapper. If both price_value and
    // til_price_value are missing, only price_value is reported, because the scan stops at the
    // first gap.
    missingId: {
      id = R.id.btn_edit_price_done;
      MaterialButton btnEditPriceDone = ViewBindings.findChildViewById(rootView, id);
      if (btnEditPriceDone == null) {
        break missingId;
      }

      id = R.id.currency_spinner;
      Spinner currencySpinner = ViewBindings.findChildViewById(rootView, id);
      if (currencySpinner == null) {
        break missingId;
      }

      id = R.id.price_value;
      TextInputEditText priceValue = ViewBindings.findChildViewById(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = R.id.til_price_value;
      TextInputLayout tilPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (tilPriceValue == null) {
        break missingId;
      }

      // All four views are known to be non-null here, which matches the @NonNull fields; the root
      // cast requires the layout's root to be a LinearLayout.
      return new EditUnitPriceDailogLayoutBinding((LinearLayout) rootView, btnEditPriceDone,
          currencySpinner, priceValue, tilPriceValue);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources,
    // in which case that exception replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
