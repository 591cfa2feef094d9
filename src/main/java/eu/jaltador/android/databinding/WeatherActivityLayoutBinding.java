/*
 * Binds the weather activity's LinearLayout root to the FrameLayout that serves as its fragment
 * container, the only required child. inflate builds the tree detached, adds it to parent only
 * when asked, and passes the inflated root to bind. bind throws, naming the resource, if the
 * container ID is not found below the root.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class WeatherActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout weatherFragmentContainer;

  private WeatherActivityLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout weatherFragmentContainer) {
    this.rootView = rootView;
    this.weatherFragmentContainer = weatherFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout's own root; attaching, if
    // requested, is done next with addView.
    View root = inflater.inflate(R.layout.weather_activity_layout, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherActivityLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.weather_fragment_container;
      FrameLayout weatherFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (weatherFragmentContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new WeatherActivityLayoutBinding((LinearLayout) rootView, weatherFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
