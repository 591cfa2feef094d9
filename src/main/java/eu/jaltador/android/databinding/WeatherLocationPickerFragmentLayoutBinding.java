/*
 * Binds the weather location picker's FrameLayout root to its ListView, ProgressBar and a
 * TextView, all required. inflate creates the tree detached, optionally adds it to the given
 * parent, and passes the new root to bind. bind looks up the three IDs in declaration order; the
 * first missing one ends the search with an exception carrying its resource name, and a root that
 * is not a FrameLayout fails the cast afterwards.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class WeatherLocationPickerFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView listWeatherLocationPicker;

  @NonNull
  public final ProgressBar progressWeatherLocationPicker;

  @NonNull
  public final TextView textWeatherLocationPickerEmpty;

  private WeatherLocationPickerFragmentLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ListView listWeatherLocationPicker,
      @NonNull ProgressBar progressWeatherLocationPicker,
      @NonNull TextView textWeatherLocationPickerEmpty) {
    this.rootView = rootView;
    this.listWeatherLocationPicker = listWeatherLocationPicker;
    this.progressWeatherLocationPicker = progressWeatherLocationPicker;
    this.textWeatherLocationPickerEmpty = textWeatherLocationPickerEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherLocationPickerFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // One-argument form: null parent, no attachment, so the result is not part of any hierarchy
    // yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherLocationPickerFragmentLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, which is then bound; parent only
    // contributes layout parameters here.
    View root = inflater.inflate(R.layout.weather_location_picker_fragment_layout, parent, false);
    // Attaching needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherLocationPickerFragmentLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so after a break it holds the ID that returned null, and
    // the code below turns it into a name.
    missingId: {
      // If both the list and the progress bar are missing, only list_weather_location_picker is
      // reported, because its lookup comes first and breaks out immediately.
      id = R.id.list_weather_location_picker;
      ListView listWeatherLocationPicker = ViewBindings.findChildViewById(rootView, id);
      if (listWeatherLocationPicker == null) {
        break missingId;
      }

      id = R.id.progress_weather_location_picker;
      ProgressBar progressWeatherLocationPicker = ViewBindings.findChildViewById(rootView, id);
      if (progressWeatherLocationPicker == null) {
        break missingId;
      }

      id = R.id.text_weather_location_picker_empty;
      TextView textWeatherLocationPickerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textWeatherLocationPickerEmpty == null) {
        break missingId;
      }

      // Reached only after all three lookups returned views; the cast requires a FrameLayout root.
      return new WeatherLocationPickerFragmentLayoutBinding((FrameLayout) rootView,
          listWeatherLocationPicker, progressWeatherLocationPicker, textWeatherLocationPickerEmpty);
    }
    // getResourceName yields the package:type/entry form of the ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
