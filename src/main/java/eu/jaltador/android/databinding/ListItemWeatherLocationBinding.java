/*
 * Wraps the list_item_weather_location layout, a LinearLayout root with one required TextView.
 * inflate builds the tree and passes it to bind. bind finds the text by ID before calling the
 * private constructor, so a returned binding always holds a non-null textWeatherLocationName.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ListItemWeatherLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textWeatherLocationName;

  private ListItemWeatherLocationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textWeatherLocationName) {
    this.rootView = rootView;
    this.textWeatherLocationName = textWeatherLocationName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWeatherLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWeatherLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters to the inflater; the root is added to parent
    // afterwards, exactly when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_weather_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWeatherLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is stored in id before the search, so the exception below can report which view was
      // absent.
      id = R.id.text_weather_location_name;
      TextView textWeatherLocationName = ViewBindings.findChildViewById(rootView, id);
      if (textWeatherLocationName == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException here.
      return new ListItemWeatherLocationBinding((LinearLayout) rootView, textWeatherLocationName);
    }
    // With one lookup, this path runs only when text_weather_location_name is absent under
    // rootView, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
