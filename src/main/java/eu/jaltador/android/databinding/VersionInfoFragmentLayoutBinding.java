/*
 * Wraps the version info fragment's LinearLayout root and its single required ExpandableLayout.
 * The inflate overloads create the tree unattached, optionally add it to a parent, and pass the
 * new root to bind, which throws with the resource name when the expandable view is absent.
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

public final class VersionInfoFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableLayout expandableVersionInfo;

  private VersionInfoFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableLayout expandableVersionInfo) {
    this.rootView = rootView;
    this.expandableVersionInfo = expandableVersionInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VersionInfoFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VersionInfoFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here means the inflater returns the new root rather than parent, so bind
    // receives the inflated view in both branches below.
    View root = inflater.inflate(R.layout.version_info_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VersionInfoFragmentLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // With a single lookup, any failure reports expandable_version_info.
      id = R.id.expandable_version_info;
      ExpandableLayout expandableVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (expandableVersionInfo == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; another root type throws ClassCastException even when the
      // child was found.
      return new VersionInfoFragmentLayoutBinding((LinearLayout) rootView, expandableVersionInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
