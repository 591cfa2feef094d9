/*
 * Wraps the views of the registration_wifi_s5_fragment_layout layout so callers reach them through
 * typed, non-null fields instead of repeated lookups. Either inflate overload builds the view
 * tree, optionally adds it to a parent, and hands the root to bind. bind finds ten child views by
 * ID, fails on the first one that is absent, and only then runs the private constructor. Because
 * bind is the only way in, every instance has all fields filled, and the final fields always refer
 * to the one tree the binding was built from.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class RegistrationWifiS5FragmentLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot typed as ScrollView; bind casts the given
   * root to this type, so a root of any other class fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText editDescription;

  @NonNull
  public final LinearLayout llS5InfoContainer;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final Spinner pumpManufacturerSpinner;

  @NonNull
  public final Spinner pumpSpinner;

  @NonNull
  public final TextView tvPumpManufacturer;

  @NonNull
  public final TextView tvPumpType;

  @NonNull
  public final TextView tvS5AutodetectedManufacturer;

  @NonNull
  public final TextView tvS5AutodetectedPump;

  @NonNull
  public final TextView tvS5Heading;

  private RegistrationWifiS5FragmentLayoutBinding(@NonNull ScrollView rootView,
      @NonNull EditText editDescription, @NonNull LinearLayout llS5InfoContainer,
      @NonNull TextView nameLabel, @NonNull Spinner pumpManufacturerSpinner,
      @NonNull Spinner pumpSpinner, @NonNull TextView tvPumpManufacturer,
      @NonNull TextView tvPumpType, @NonNull TextView tvS5AutodetectedManufacturer,
      @NonNull TextView tvS5AutodetectedPump, @NonNull TextView tvS5Heading) {
    // Only bind calls this, and only after each lookup has returned non-null, which is what makes
    // the @NonNull fields hold.
    this.rootView = rootView;
    this.editDescription = editDescription;
    this.llS5InfoContainer = llS5InfoContainer;
    this.nameLabel = nameLabel;
    this.pumpManufacturerSpinner = pumpManufacturerSpinner;
    this.pumpSpinner = pumpSpinner;
    this.tvPumpManufacturer = tvPumpManufacturer;
    this.tvPumpType = tvPumpType;
    this.tvS5AutodetectedManufacturer = tvS5AutodetectedManufacturer;
    this.tvS5AutodetectedPump = tvS5AutodetectedPump;
    this.tvS5Heading = tvS5Heading;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationWifiS5FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationWifiS5FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout parameters for the
    // root, and it makes the call return the inflated root rather than the parent, which is what
    // bind needs; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.registration_wifi_s5_fragment_layout, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationWifiS5FragmentLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    // Each step stores the ID before its lookup, so a break leaves id naming the view not found;
    // for example, if edit_description is present but ll_s5_info_container is not, the block is
    // left at the second step with id equal to R.id.ll_s5_info_container, and the later views are
    // never searched.
    missingId: {
      id = R.id.edit_description;
      EditText editDescription = ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.ll_s5_info_container;
      LinearLayout llS5InfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (llS5InfoContainer == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.pump_manufacturer_spinner;
      Spinner pumpManufacturerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pumpManufacturerSpinner == null) {
        break missingId;
      }

      id = R.id.pump_spinner;
      Spinner pumpSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pumpSpinner == null) {
        break missingId;
      }

      id = R.id.tv_pump_manufacturer;
      TextView tvPumpManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (tvPumpManufacturer == null) {
        break missingId;
      }

      id = R.id.tv_pump_type;
      TextView tvPumpType = ViewBindings.findChildViewById(rootView, id);
      if (tvPumpType == null) {
        break missingId;
      }

      id = R.id.tv_s5_autodetected_manufacturer;
      TextView tvS5AutodetectedManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (tvS5AutodetectedManufacturer == null) {
        break missingId;
      }

      id = R.id.tv_s5_autodetected_pump;
      TextView tvS5AutodetectedPump = ViewBindings.findChildViewById(rootView, id);
      if (tvS5AutodetectedPump == null) {
        break missingId;
      }

      id = R.id.tv_s5_heading;
      TextView tvS5Heading = ViewBindings.findChildViewById(rootView, id);
      if (tvS5Heading == null) {
        break missingId;
      }

      return new RegistrationWifiS5FragmentLayoutBinding((ScrollView) rootView, editDescription,
          llS5InfoContainer, nameLabel, pumpManufacturerSpinner, pumpSpinner, tvPumpManufacturer,
          tvPumpType, tvS5AutodetectedManufacturer, tvS5AutodetectedPump, tvS5Heading);
    }
    // Reached only through a break; the ID becomes its full resource name, ending in
    // id/ll_s5_info_container in the example above, so the message names the layout entry to
    // check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
