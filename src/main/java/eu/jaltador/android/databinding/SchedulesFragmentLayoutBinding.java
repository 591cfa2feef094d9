/*
 * Binds the schedules_fragment_layout layout, whose root is a RelativeLayout, and exposes the one
 * ExpandableLayout with ID expandableLayout. inflate builds the tree, then bind checks that the
 * child exists before the constructor runs.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.andexert.expandablelayout.library.ExpandableLayout;

import eu.jaltador.android.R;

public final class SchedulesFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Comes from the expandablelayout library; bind finds it among the root's descendants.
   */
  @NonNull
  public final ExpandableLayout expandableLayout;

  private SchedulesFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableLayout expandableLayout) {
    this.rootView = rootView;
    this.expandableLayout = expandableLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchedulesFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchedulesFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other inflate methods, a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.schedules_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchedulesFragmentLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    // If the child is absent, id stays R.id.expandableLayout, and the NullPointerException below
    // names it.
    missingId: {
      id = R.id.expandableLayout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new SchedulesFragmentLayoutBinding((RelativeLayout) rootView, expandableLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
