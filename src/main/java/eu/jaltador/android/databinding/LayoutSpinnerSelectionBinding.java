/*
 * Gives typed access to the region selector: a FrameLayout root and a TextView for the region
 * name. inflate builds layout_spinner_selection, optionally attaches it to a parent and passes the
 * root to bind. bind exposes the root under two names and finds the text by id, throwing if it is
 * absent.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class LayoutSpinnerSelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerRegion;

  @NonNull
  public final TextView tvRegionName;

  private LayoutSpinnerSelectionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerRegion, @NonNull TextView tvRegionName) {
    this.rootView = rootView;
    this.containerRegion = containerRegion;
    this.tvRegionName = tvRegionName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpinnerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpinnerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's own FrameLayout; parent, if any, lends layout
    // params and only receives the view through addView when asked.
    View root = inflater.inflate(R.layout.layout_spinner_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpinnerSelectionBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // containerRegion is the root itself rather than a looked-up child, so containerRegion and
      // getRoot() return the same FrameLayout. A root of another type fails here with a
      // ClassCastException before any lookup runs.
      FrameLayout containerRegion = (FrameLayout) rootView;

      id = R.id.tv_region_name;
      TextView tvRegionName = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionName == null) {
        break missingId;
      }

      return new LayoutSpinnerSelectionBinding((FrameLayout) rootView, containerRegion, tvRegionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
