/*
 * Binds the settings_fragment_layout layout: a LinearLayout root holding an ExpandableLayout with
 * ID expandable_settings. Callers use inflate, which inflates and optionally attaches the tree, or
 * call bind on an existing tree. Both paths end in the same lookup, so a binding exists only when
 * the expandable view is present.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.andexert.expandablelayout.library.ExpandableLayout;

import eu.jaltador.android.R;

public final class SettingsFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableLayout expandableSettings;

  private SettingsFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableLayout expandableSettings) {
    this.rootView = rootView;
    this.expandableSettings = expandableSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root the parent's layout
    // parameters, while addView below controls attachment; a null parent with attachToParent true
    // fails there.
    View root = inflater.inflate(R.layout.settings_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    // There is only one lookup, so a break always leaves id as R.id.expandable_settings for the
    // error message.
    missingId: {
      id = R.id.expandable_settings;
      ExpandableLayout expandableSettings = ViewBindings.findChildViewById(rootView, id);
      if (expandableSettings == null) {
        break missingId;
      }

      return new SettingsFragmentLayoutBinding((LinearLayout) rootView, expandableSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
