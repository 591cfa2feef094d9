/*
 * Wraps the registration Wi-Fi activity layout, exposing its toolbar and the FrameLayout that
 * holds the fragment, alongside a ConstraintLayout root. Each inflate overload ends in bind, which
 * finds both views by id and stores them in final fields. bind either returns a binding with both
 * fields non-null or throws a NullPointerException naming the id it could not find first.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.V3Toolbar;

public final class RegistrationWifiActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final V3Toolbar layoutRegistrationWifiToolbar;

  @NonNull
  public final FrameLayout registrationWifiContainerFragment;

  /**
   * Private, so instances come only from bind, after both views have been checked non-null.
   */
  private RegistrationWifiActivityLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull V3Toolbar layoutRegistrationWifiToolbar,
      @NonNull FrameLayout registrationWifiContainerFragment) {
    this.rootView = rootView;
    this.layoutRegistrationWifiToolbar = layoutRegistrationWifiToolbar;
    this.registrationWifiContainerFragment = registrationWifiContainerFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationWifiActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout_ attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationWifiActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching happens below, so root remains the layout's
    // own ConstraintLayout for bind.
    View root = inflater.inflate(R.layout.registration_wifi_activity_layout, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationWifiActivityLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break skips the return and reaches the error path, with id holding the lookup that
    // failed.
    missingId: {
      // The toolbar is checked before the container, so if both are absent only
      // layout_registration_sms's counterpart here, layout_registration_wifi_toolbar, is reported.
      id = R.id.layout_registration_wifi_toolbar;
      V3Toolbar layoutRegistrationWifiToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegistrationWifiToolbar == null) {
        break missingId;
      }

      id = R.id.registration_wifi_container_fragment;
      FrameLayout registrationWifiContainerFragment = ViewBindings.findChildViewById(rootView, id);
      if (registrationWifiContainerFragment == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new RegistrationWifiActivityLayoutBinding((ConstraintLayout) rootView,
          layoutRegistrationWifiToolbar, registrationWifiContainerFragment);
    }
    // Yields the full name, for example ending in id/registration_wifi_container_fragment when
    // only the container is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
