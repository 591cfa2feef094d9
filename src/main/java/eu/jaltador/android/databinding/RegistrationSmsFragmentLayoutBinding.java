/*
 * Wraps the registration SMS fragment layout, whose root is a ScrollView, and exposes sixteen
 * child views as typed public fields: six TextViews, four Spinners, two EditTexts, two
 * MaterialButtons, an ImageButton and a LinearLayout. inflate loads the layout and hands the root
 * to bind, which looks up each view by id in a fixed order and stops at the first one absent. A
 * returned binding therefore has every field non-null, and a failed bind throws a
 * NullPointerException naming the missing id instead of returning a partial binding.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class RegistrationSmsFragmentLayoutBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, typed as the ScrollView that bind cast it to.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView apMakeLabel;

  @NonNull
  public final TextView apModelLabel;

  @NonNull
  public final TextView apTypeLabel;

  @NonNull
  public final TextView apVersionLabel;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final ImageButton buttonInputPicker;

  /**
   * Declared as a LinearLayout, so only View and ViewGroup members are available on it without a
   * cast.
   */
  @NonNull
  public final LinearLayout buttonPairControllerWithApp;

  @NonNull
  public final MaterialButton buttonRegistrationDone;

  @NonNull
  public final Spinner controllerVersionSpinner;

  @NonNull
  public final Spinner modelSpinner;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final Spinner pumpSpinner;

  /**
   * The binding holds only view references, so text in this field and in
   * textRegistrationDeviceName is read from the live views at the time of each call.
   */
  @NonNull
  public final EditText telInput;

  @NonNull
  public final TextView telLabel;

  @NonNull
  public final EditText textRegistrationDeviceName;

  @NonNull
  public final Spinner typeSpinner;

  /**
   * Parameters follow the alphabetical field order and match the argument list in bind by
   * position; six share the TextView type and four the Spinner type, so a swapped argument would
   * still compile and bind the wrong view.
   */
  private RegistrationSmsFragmentLayoutBinding(@NonNull ScrollView rootView,
      @NonNull TextView apMakeLabel, @NonNull TextView apModelLabel, @NonNull TextView apTypeLabel,
      @NonNull TextView apVersionLabel, @NonNull MaterialButton btnBack,
      @NonNull ImageButton buttonInputPicker, @NonNull LinearLayout buttonPairControllerWithApp,
      @NonNull MaterialButton buttonRegistrationDone, @NonNull Spinner controllerVersionSpinner,
      @NonNull Spinner modelSpinner, @NonNull TextView nameLabel, @NonNull Spinner pumpSpinner,
      @NonNull EditText telInput, @NonNull TextView telLabel,
      @NonNull EditText textRegistrationDeviceName, @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.apMakeLabel = apMakeLabel;
    this.apModelLabel = apModelLabel;
    this.apTypeLabel = apTypeLabel;
    this.apVersionLabel = apVersionLabel;
    this.btnBack = btnBack;
    this.buttonInputPicker = buttonInputPicker;
    this.buttonPairControllerWithApp = buttonPairControllerWithApp;
    this.buttonRegistrationDone = buttonRegistrationDone;
    this.controllerVersionSpinner = controllerVersionSpinner;
    this.modelSpinner = modelSpinner;
    this.nameLabel = nameLabel;
    this.pumpSpinner = pumpSpinner;
    this.telInput = telInput;
    this.telLabel = telLabel;
    this.textRegistrationDeviceName = textRegistrationDeviceName;
    this.typeSpinner = typeSpinner;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, the type bind cast the root to.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationSmsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout_ attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationSmsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here and done separately below, so root is the layout's own
    // ScrollView and not the parent.
    View root = inflater.inflate(R.layout.registration_sms_fragment_layout, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationSmsFragmentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the error path, with id left at the lookup that failed.
    missingId: {
      // Lookups run in alphabetical order of id, and only the first missing one is reported: if
      // both tel_input and type_spinner are absent, the message names tel_input.
      id = R.id.ap_make_label;
      // The assignment casts the found view to TextView, so a view with this id of another type
      // throws ClassCastException instead of taking the missing-id path; the same holds for every
      // lookup below.
      TextView apMakeLabel = ViewBindings.findChildViewById(rootView, id);
      if (apMakeLabel == null) {
        break missingId;
      }

      id = R.id.ap_model_label;
      TextView apModelLabel = ViewBindings.findChildViewById(rootView, id);
      if (apModelLabel == null) {
        break missingId;
      }

      id = R.id.ap_type_label;
      TextView apTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (apTypeLabel == null) {
        break missingId;
      }

      id = R.id.ap_version_label;
      TextView apVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (apVersionLabel == null) {
        break missingId;
      }

      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.button_input_picker;
      ImageButton buttonInputPicker = ViewBindings.findChildViewById(rootView, id);
      if (buttonInputPicker == null) {
        break missingId;
      }

      id = R.id.button_pair_controller_with_app;
      // Looked up as a LinearLayout although its id reads as a button; the layout must declare
      // this id on a LinearLayout or the cast fails.
      LinearLayout buttonPairControllerWithApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonPairControllerWithApp == null) {
        break missingId;
      }

      id = R.id.button_registration_done;
      MaterialButton buttonRegistrationDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegistrationDone == null) {
        break missingId;
      }

      id = R.id.controller_version_spinner;
      Spinner controllerVersionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (controllerVersionSpinner == null) {
        break missingId;
      }

      id = R.id.model_spinner;
      Spinner modelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (modelSpinner == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.pump_spinner;
      Spinner pumpSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pumpSpinner == null) {
        break missingId;
      }

      id = R.id.tel_input;
      EditText telInput = ViewBindings.findChildViewById(rootView, id);
      if (telInput == null) {
        break missingId;
      }

      id = R.id.tel_label;
      TextView telLabel = ViewBindings.findChildViewById(rootView, id);
      if (telLabel == null) {
        break missingId;
      }

      id = R.id.text_registration_device_name;
      EditText textRegistrationDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textRegistrationDeviceName == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // The root must be a ScrollView or this cast throws ClassCastException; arguments must stay
      // in the constructor's parameter order.
      return new RegistrationSmsFragmentLayoutBinding((ScrollView) rootView, apMakeLabel,
          apModelLabel, apTypeLabel, apVersionLabel, btnBack, buttonInputPicker,
          buttonPairControllerWithApp, buttonRegistrationDone, controllerVersionSpinner,
          modelSpinner, nameLabel, pumpSpinner, telInput, telLabel, textRegistrationDeviceName,
          typeSpinner);
    }
    // The message carries the full resource name, for example ending in id/tel_input when the
    // phone input is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
