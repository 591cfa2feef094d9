/*
 * Holds references to the views of controller_fragment_layout, whose root must be a ScrollView.
 * inflate creates the layout using the parent only to produce layout parameters, attaches it when
 * asked, and passes the new root to bind. bind finds seven required cards by id beneath that root,
 * or throws for the first one missing.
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

public final class ControllerFragmentLayoutBinding implements ViewBinding {
  /**
   * The same object as the scrollView field, because bind passes the root for both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView containerElectricityPrice;

  @NonNull
  public final CardView containerNotifications;

  @NonNull
  public final CardView containerPresets;

  @NonNull
  public final CardView containerSchedules;

  @NonNull
  public final CardView containerSettings;

  @NonNull
  public final CardView containerVersionInfo;

  @NonNull
  public final CardView containerWeather;

  @NonNull
  public final ScrollView scrollView;

  private ControllerFragmentLayoutBinding(@NonNull ScrollView rootView,
      @NonNull CardView containerElectricityPrice, @NonNull CardView containerNotifications,
      @NonNull CardView containerPresets, @NonNull CardView containerSchedules,
      @NonNull CardView containerSettings, @NonNull CardView containerVersionInfo,
      @NonNull CardView containerWeather, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.containerElectricityPrice = containerElectricityPrice;
    this.containerNotifications = containerNotifications;
    this.containerPresets = containerPresets;
    this.containerSchedules = containerSchedules;
    this.containerSettings = containerSettings;
    this.containerVersionInfo = containerVersionInfo;
    this.containerWeather = containerWeather;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the root element are not turned into layout
    // parameters; a parent that adds the root later supplies its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so attaching is done, or skipped, by the explicit step
    // below. A non-null parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.controller_fragment_layout, parent, false);
    // Passing true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the newly inflated root, not parent, so getRoot is the ScrollView itself.
    return bind(root);
  }

  @NonNull
  public static ControllerFragmentLayoutBinding bind(@NonNull View rootView) {
    // Keeps the failing id after a break out of the labeled block, for the error message.
    int id;
    missingId: {
      id = R.id.container_electricity_price;
      CardView containerElectricityPrice = ViewBindings.findChildViewById(rootView, id);
      if (containerElectricityPrice == null) {
        break missingId;
      }

      id = R.id.container_notifications;
      CardView containerNotifications = ViewBindings.findChildViewById(rootView, id);
      if (containerNotifications == null) {
        break missingId;
      }

      id = R.id.container_presets;
      CardView containerPresets = ViewBindings.findChildViewById(rootView, id);
      if (containerPresets == null) {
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

      id = R.id.container_weather;
      CardView containerWeather = ViewBindings.findChildViewById(rootView, id);
      if (containerWeather == null) {
        break missingId;
      }

      // The root itself must be the ScrollView. The cast runs only after all seven cards were
      // found and throws ClassCastException if bind is given a view of another type.
      ScrollView scrollView = (ScrollView) rootView;

      // rootView is passed twice, as the root and as scrollView, so both fields hold the same
      // object.
      return new ControllerFragmentLayoutBinding((ScrollView) rootView, containerElectricityPrice,
          containerNotifications, containerPresets, containerSchedules, containerSettings,
          containerVersionInfo, containerWeather, scrollView);
    }
    // Reports only the first missing id, by its resource name, because the lookups stop at the
    // first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
