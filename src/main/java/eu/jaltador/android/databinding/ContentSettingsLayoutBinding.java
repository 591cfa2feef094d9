/*
 * Binds the settings content layout, a RelativeLayout root containing one RecyclerView, to a typed
 * object. Either inflate overload inflates the layout and hands the root to bind, which returns a
 * binding only when the list is found.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ContentSettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView listSettings;

  private ContentSettingsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView listSettings) {
    this.rootView = rootView;
    this.listSettings = listSettings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens through addView, so a null
    // parent works unless attachToParent is true.
    View root = inflater.inflate(R.layout.content_settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSettingsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // With a single required child the labeled block has one exit: a missing list_settings reaches
    // the shared error path, which resolves the id to its resource name and throws
    // NullPointerException.
    missingId: {
      id = R.id.list_settings;
      RecyclerView listSettings = ViewBindings.findChildViewById(rootView, id);
      if (listSettings == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout; otherwise
      // ClassCastException is thrown here.
      return new ContentSettingsLayoutBinding((RelativeLayout) rootView, listSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
