/*
 * Binds the weather content layout to typed fields for ten child views under a RelativeLayout
 * root, covering current-conditions texts, a forecast section, a progress bar, an empty-state text
 * and an action button. Both inflate overloads funnel into bind, which resolves the children one
 * at a time and builds the binding only when all ten exist. The first absent id aborts with its
 * resource name, so holders of a binding can use every field without null checks.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class ContentWeatherLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonWeatherAction;

  @NonNull
  public final LinearLayout containerWeatherInformation;

  @NonNull
  public final TextView emptyViewWeather;

  @NonNull
  public final ConstraintLayout layoutCommandableTargetTemperature;

  @NonNull
  public final LinearLayout layoutWeatherForecastRows;

  @NonNull
  public final ProgressBar progressWeather;

  /**
   * Typed only as View, so the lookup accepts any view class carrying this id.
   */
  @NonNull
  public final View separatorWeatherForecast;

  @NonNull
  public final TextView textWeatherCurrentTemperature;

  @NonNull
  public final TextView textWeatherCurrentTemperatureUnit;

  @NonNull
  public final TextView textWeatherLocation;

  /**
   * Private: instances come only from bind, after every lookup has succeeded.
   */
  private ContentWeatherLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonWeatherAction,
      @NonNull LinearLayout containerWeatherInformation, @NonNull TextView emptyViewWeather,
      @NonNull ConstraintLayout layoutCommandableTargetTemperature,
      @NonNull LinearLayout layoutWeatherForecastRows, @NonNull ProgressBar progressWeather,
      @NonNull View separatorWeatherForecast, @NonNull TextView textWeatherCurrentTemperature,
      @NonNull TextView textWeatherCurrentTemperatureUnit, @NonNull TextView textWeatherLocation) {
    this.rootView = rootView;
    this.buttonWeatherAction = buttonWeatherAction;
    this.containerWeatherInformation = containerWeatherInformation;
    this.emptyViewWeather = emptyViewWeather;
    this.layoutCommandableTargetTemperature = layoutCommandableTargetTemperature;
    this.layoutWeatherForecastRows = layoutWeatherForecastRows;
    this.progressWeather = progressWeather;
    this.separatorWeatherForecast = separatorWeatherForecast;
    this.textWeatherCurrentTemperature = textWeatherCurrentTemperature;
    this.textWeatherCurrentTemperatureUnit = textWeatherCurrentTemperatureUnit;
    this.textWeatherLocation = textWeatherLocation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentWeatherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentWeatherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching; the parent, if given, only supplies layout
    // params, and attachment follows through addView.
    View root = inflater.inflate(R.layout.content_weather_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentWeatherLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // The lookups run in a fixed order and each overwrites id before its search, so the error path
    // sees the id of the view that failed. For example, if progress_weather is missing, the five
    // earlier lookups succeed, id is R.id.progress_weather at the break, and the separator and
    // three text lookups after it never run.
    missingId: {
      id = R.id.button_weather_action;
      MaterialButton buttonWeatherAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonWeatherAction == null) {
        break missingId;
      }

      id = R.id.container_weather_information;
      LinearLayout containerWeatherInformation = ViewBindings.findChildViewById(rootView, id);
      if (containerWeatherInformation == null) {
        break missingId;
      }

      id = R.id.empty_view_weather;
      TextView emptyViewWeather = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewWeather == null) {
        break missingId;
      }

      id = R.id.layout_commandable_target_temperature;
      // The result type is inferred from the assignment target; a view with this id that is not a
      // ConstraintLayout raises ClassCastException instead of taking the missing-view path.
      ConstraintLayout layoutCommandableTargetTemperature = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommandableTargetTemperature == null) {
        break missingId;
      }

      id = R.id.layout_weather_forecast_rows;
      LinearLayout layoutWeatherForecastRows = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeatherForecastRows == null) {
        break missingId;
      }

      id = R.id.progress_weather;
      ProgressBar progressWeather = ViewBindings.findChildViewById(rootView, id);
      if (progressWeather == null) {
        break missingId;
      }

      id = R.id.separator_weather_forecast;
      View separatorWeatherForecast = ViewBindings.findChildViewById(rootView, id);
      if (separatorWeatherForecast == null) {
        break missingId;
      }

      id = R.id.text_weather_current_temperature;
      TextView textWeatherCurrentTemperature = ViewBindings.findChildViewById(rootView, id);
      if (textWeatherCurrentTemperature == null) {
        break missingId;
      }

      id = R.id.text_weather_current_temperature_unit;
      TextView textWeatherCurrentTemperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (textWeatherCurrentTemperatureUnit == null) {
        break missingId;
      }

      id = R.id.text_weather_location;
      TextView textWeatherLocation = ViewBindings.findChildViewById(rootView, id);
      if (textWeatherLocation == null) {
        break missingId;
      }

      // The root cast assumes bind received a RelativeLayout root; any other view type throws
      // ClassCastException here.
      return new ContentWeatherLayoutBinding((RelativeLayout) rootView, buttonWeatherAction,
          containerWeatherInformation, emptyViewWeather, layoutCommandableTargetTemperature,
          layoutWeatherForecastRows, progressWeather, separatorWeatherForecast,
          textWeatherCurrentTemperature, textWeatherCurrentTemperatureUnit, textWeatherLocation);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
