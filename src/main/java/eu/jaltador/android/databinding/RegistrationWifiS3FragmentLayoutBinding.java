/*
 * Wraps a registration Wi-Fi fragment layout with a ScrollView root and eight required children:
 * four MaterialButtons, a FrameLayout, a LinearLayout, a ProgressBar and a TextView. inflate loads
 * the layout and passes its root to bind, which looks up each child by id in a fixed order and
 * stops at the first absent one. A returned binding therefore has all eight fields non-null;
 * otherwise bind throws a NullPointerException naming the missing id, and no partial binding is
 * built.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class RegistrationWifiS3FragmentLayoutBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, typed as the ScrollView bind cast it to.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCancelStep;

  @NonNull
  public final MaterialButton btnRetryAutoConnect;

  @NonNull
  public final MaterialButton buttonConnect;

  @NonNull
  public final MaterialButton buttonWifiList;

  @NonNull
  public final FrameLayout containerWifiButtons;

  @NonNull
  public final LinearLayout llS3InfoContainer;

  /**
   * Its id is written in camel case as progressConnection, unlike the snake-case ids of the other
   * views, and the lookup in bind must use that exact name.
   */
  @NonNull
  public final ProgressBar progressConnection;

  @NonNull
  public final TextView textScanQrT3;

  /**
   * Parameters follow alphabetical field order and match bind's argument list by position; four
   * share the MaterialButton type, so swapping two of them would compile and wire the wrong
   * button.
   */
  private RegistrationWifiS3FragmentLayoutBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCancelStep, @NonNull MaterialButton btnRetryAutoConnect,
      @NonNull MaterialButton buttonConnect, @NonNull MaterialButton buttonWifiList,
      @NonNull FrameLayout containerWifiButtons, @NonNull LinearLayout llS3InfoContainer,
      @NonNull ProgressBar progressConnection, @NonNull TextView textScanQrT3) {
    this.rootView = rootView;
    this.btnCancelStep = btnCancelStep;
    this.btnRetryAutoConnect = btnRetryAutoConnect;
    this.buttonConnect = buttonConnect;
    this.buttonWifiList = buttonWifiList;
    this.containerWifiButtons = containerWifiButtons;
    this.llS3InfoContainer = llS3InfoContainer;
    this.progressConnection = progressConnection;
    this.textScanQrT3 = textScanQrT3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationWifiS3FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's layout_ attributes are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationWifiS3FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching happens below, so root stays the layout's own
    // ScrollView as bind expects.
    View root = inflater.inflate(R.layout.registration_wifi_s3_fragment_layout, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationWifiS3FragmentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break skips the return and reaches the error path, with id holding the lookup that
    // failed.
    missingId: {
      // Lookups follow alphabetical id order, so when several are absent only the first is named:
      // missing both button_connect and text_scan_qr_t3 reports button_connect.
      id = R.id.btn_cancel_step;
      // Assigning the result casts it to MaterialButton, so a view with this id of another type
      // throws ClassCastException rather than taking the missing-id path; every lookup below works
      // the same way.
      MaterialButton btnCancelStep = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelStep == null) {
        break missingId;
      }

      id = R.id.btn_retry_auto_connect;
      MaterialButton btnRetryAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryAutoConnect == null) {
        break missingId;
      }

      id = R.id.button_connect;
      MaterialButton buttonConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnect == null) {
        break missingId;
      }

      id = R.id.button_wifi_list;
      MaterialButton buttonWifiList = ViewBindings.findChildViewById(rootView, id);
      if (buttonWifiList == null) {
        break missingId;
      }

      id = R.id.container_wifi_buttons;
      FrameLayout containerWifiButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerWifiButtons == null) {
        break missingId;
      }

      id = R.id.ll_s3_info_container;
      LinearLayout llS3InfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (llS3InfoContainer == null) {
        break missingId;
      }

      id = R.id.progressConnection;
      ProgressBar progressConnection = ViewBindings.findChildViewById(rootView, id);
      if (progressConnection == null) {
        break missingId;
      }

      id = R.id.text_scan_qr_t3;
      TextView textScanQrT3 = ViewBindings.findChildViewById(rootView, id);
      if (textScanQrT3 == null) {
        break missingId;
      }

      // The root must be a ScrollView or this cast throws ClassCastException; arguments must stay
      // in the constructor's parameter order.
      return new RegistrationWifiS3FragmentLayoutBinding((ScrollView) rootView, btnCancelStep,
          btnRetryAutoConnect, buttonConnect, buttonWifiList, containerWifiButtons,
          llS3InfoContainer, progressConnection, textScanQrT3);
    }
    // The message carries the full resource name, for example ending in id/progressConnection when
    // the progress bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
