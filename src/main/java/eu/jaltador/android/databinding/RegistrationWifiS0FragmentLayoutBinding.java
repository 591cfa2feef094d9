/*
 * Wraps a registration Wi-Fi fragment layout whose ScrollView root must contain one LinearLayout
 * with id ll_s0_info_container. inflate loads the layout, optionally attaches it, and passes the
 * root to bind. bind checks that single id and returns a binding holding the root and the
 * container, or throws a NullPointerException naming the id when it is absent.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class RegistrationWifiS0FragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout llS0InfoContainer;

  /**
   * Private, so a binding exists only after bind has found the container.
   */
  private RegistrationWifiS0FragmentLayoutBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout llS0InfoContainer) {
    this.rootView = rootView;
    this.llS0InfoContainer = llS0InfoContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationWifiS0FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's layout_ attributes are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationWifiS0FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching is done below so root stays the layout's own
    // ScrollView.
    View root = inflater.inflate(R.layout.registration_wifi_s0_fragment_layout, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationWifiS0FragmentLayoutBinding bind(@NonNull View rootView) {
    // With a single view to find, a plain if stands in for the labeled block used where several
    // lookups share one error path.
    int id = R.id.ll_s0_info_container;
    LinearLayout llS0InfoContainer = ViewBindings.findChildViewById(rootView, id);
    if (llS0InfoContainer == null) {
      // Gives the full resource name, of the form package:id/ll_s0_info_container.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a ScrollView or this cast throws ClassCastException.
    return new RegistrationWifiS0FragmentLayoutBinding((ScrollView) rootView, llS0InfoContainer);
  }
}
