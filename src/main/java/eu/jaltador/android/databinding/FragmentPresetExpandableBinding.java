/*
 * Binds the fragment_preset_expandable layout, whose single required child is an ExpandableLayout
 * from the andexert library, under a LinearLayout root. inflate builds the layout and passes its
 * root to bind. bind finds the child by id, throws a NullPointerException naming it if it is
 * absent, and otherwise wraps the root and the child together.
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

public final class FragmentPresetExpandableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableLayout expandableVersionInfo;

  private FragmentPresetExpandableBinding(@NonNull LinearLayout rootView,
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
  public static FragmentPresetExpandableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresetExpandableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the call returns the inflated root itself; attaching, when
    // asked for, happens below.
    View root = inflater.inflate(R.layout.fragment_preset_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresetExpandableBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With only one lookup, a break here always reports expandable_version_info.
    missingId: {
      id = R.id.expandable_version_info;
      ExpandableLayout expandableVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (expandableVersionInfo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentPresetExpandableBinding((LinearLayout) rootView, expandableVersionInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
