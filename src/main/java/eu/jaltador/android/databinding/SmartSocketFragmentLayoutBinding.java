/*
 * Binds the smart_socket_fragment_layout layout, whose ScrollView root contains five CardView
 * containers found by ID. inflate creates the tree and passes it to bind, which looks the
 * containers up in a fixed order and stops at the first missing one. It then raises an error that
 * names that container, so the binding is built only when all five are found. The root is exposed
 * twice, through getRoot and through the scrollView field, which hold the same object.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class SmartSocketFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView containerNotifications;

  @NonNull
  public final CardView containerRealTimeConsumption;

  @NonNull
  public final CardView containerSchedules;

  @NonNull
  public final CardView containerSettings;

  @NonNull
  public final CardView containerVersionInfo;

  /**
   * Not looked up by ID: bind assigns the root itself, so this equals getRoot().
   */
  @NonNull
  public final ScrollView scrollView;

  private SmartSocketFragmentLayoutBinding(@NonNull ScrollView rootView,
      @NonNull CardView containerNotifications,
      @NonNull CardView containerRealTimeConsumption, @NonNull CardView containerSchedules,
      @NonNull CardView containerSettings, @NonNull CardView containerVersionInfo,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.containerNotifications = containerNotifications;
    this.containerRealTimeConsumption = containerRealTimeConsumption;
    this.containerSchedules = containerSchedules;
    this.containerSettings = containerSettings;
    this.containerVersionInfo = containerVersionInfo;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartSocketFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartSocketFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.smart_socket_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartSocketFragmentLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    // The order of the lookups decides which ID is reported: if both container_schedules and
    // container_version_info are absent, the block breaks at container_schedules, id holds
    // R.id.container_schedules, and only that name appears in the message.
    missingId: {
      id = R.id.container_notifications;
      CardView containerNotifications = ViewBindings.findChildViewById(rootView, id);
      if (containerNotifications == null) {
        break missingId;
      }

      id = R.id.container_real_time_consumption;
      CardView containerRealTimeConsumption = ViewBindings.findChildViewById(rootView, id);
      if (containerRealTimeConsumption == null) {
        break missingId;
      }

      id = R.id.container_schedules;
      CardView containerSchedules = ViewBindings.findChildViewById(rootView, id);
      if (containerSchedules == null) {
        break missingId;
      }

      id = R.id.container_settings;
      CardView containerSettings = ViewBindings.findChildViewById(rootView, id);
      if (containerSettings == null) {
        break missingId;
      }

      id = R.id.container_version_info;
      CardView containerVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (containerVersionInfo == null) {
        break missingId;
      }

      // Reached only after all five containers are found, so the root cast runs last; a root that
      // is not a ScrollView fails here with ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      return new SmartSocketFragmentLayoutBinding((ScrollView) rootView, containerNotifications,
          containerRealTimeConsumption, containerSchedules, containerSettings,
          containerVersionInfo, scrollView);
    }
    // getResourceName gives the full package:type/entry name for the ID left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
