/*
 * Gives the Wi-Fi password dialog fragment typed access to nine required views inside a
 * FrameLayout root, among them three MaterialButtons, two LinearLayouts, a ProgressBar and a text
 * input with its edit field. The inflate overloads build the tree detached and hand its root to
 * bind; only the three-argument form can attach it to a parent. bind checks the IDs in declaration
 * order and stops at the first absent one, throwing an exception that names it, so no binding is
 * returned with a null field.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;

public final class WifiPasswordDialogFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * buttonCancel and buttonDialogCancel are distinct views with distinct IDs, and bind requires
   * both to exist.
   */
  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonConnect;

  @NonNull
  public final MaterialButton buttonDialogCancel;

  @NonNull
  public final CheckBox checkboxShowPassword;

  /**
   * connectingLayout and passwordLayout are separate LinearLayout views; bind requires both,
   * whichever is shown at a given time.
   */
  @NonNull
  public final LinearLayout connectingLayout;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final TextInputLayout tilWifiPassword;

  /**
   * Bound by its own ID rather than reached through tilWifiPassword, so both IDs must be present
   * in the layout.
   */
  @NonNull
  public final TextInputEditText wifiPassword;

  /**
   * Private; bind is the only caller and passes only views it has already checked for null.
   */
  private WifiPasswordDialogFragmentLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonConnect,
      @NonNull MaterialButton buttonDialogCancel, @NonNull CheckBox checkboxShowPassword,
      @NonNull LinearLayout connectingLayout, @NonNull LinearLayout passwordLayout,
      @NonNull ProgressBar progressSpinner, @NonNull TextInputLayout tilWifiPassword,
      @NonNull TextInputEditText wifiPassword) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonConnect = buttonConnect;
    this.buttonDialogCancel = buttonDialogCancel;
    this.checkboxShowPassword = checkboxShowPassword;
    this.connectingLayout = connectingLayout;
    this.passwordLayout = passwordLayout;
    this.progressSpinner = progressSpinner;
    this.tilWifiPassword = tilWifiPassword;
    this.wifiPassword = wifiPassword;
  }

  /**
   * Returns the same object bind received, already cast to FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiPasswordDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller is responsible for placing getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiPasswordDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the layout's own root and uses parent, if
    // any, only for layout parameters.
    View root = inflater.inflate(R.layout.wifi_password_dialog_fragment_layout, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiPasswordDialogFragmentLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its ID in id first, so after a break the exception below reports exactly
    // the ID whose lookup returned null.
    missingId: {
      // Order matters for error reporting: if button_cancel and wifi_password are both missing,
      // only button_cancel is named, because its lookup comes first and breaks out.
      id = R.id.button_cancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_connect;
      MaterialButton buttonConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnect == null) {
        break missingId;
      }

      id = R.id.button_dialog_cancel;
      MaterialButton buttonDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialogCancel == null) {
        break missingId;
      }

      id = R.id.checkbox_show_password;
      CheckBox checkboxShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (checkboxShowPassword == null) {
        break missingId;
      }

      id = R.id.connecting_layout;
      LinearLayout connectingLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectingLayout == null) {
        break missingId;
      }

      id = R.id.password_layout;
      LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.progress_spinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.til_wifi_password;
      TextInputLayout tilWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilWifiPassword == null) {
        break missingId;
      }

      // Assigned to TextInputEditText without a check, so a view of another type under this ID
      // throws ClassCastException instead of being reported as missing.
      id = R.id.wifi_password;
      TextInputEditText wifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (wifiPassword == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast then requires the root to be a
      // FrameLayout.
      return new WifiPasswordDialogFragmentLayoutBinding((FrameLayout) rootView, buttonCancel,
          buttonConnect, buttonDialogCancel, checkboxShowPassword, connectingLayout, passwordLayout,
          progressSpinner, tilWifiPassword, wifiPassword);
    }
    // The numeric ID becomes its package:type/entry resource name so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
