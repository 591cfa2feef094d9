/*
 * Binds the version-info content layout to typed fields for a refresh button, an empty-state text
 * and a RecyclerView under a RelativeLayout root. Inflation goes through bind, which checks the
 * three children in a fixed order (button, empty view, list) and stops at the first absent one, so
 * every returned binding has all three.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class ContentVersionInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnRefreshNotifications;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView listVersionInfo;

  private ContentVersionInfoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnRefreshNotifications, @NonNull TextView emptyView,
      @NonNull RecyclerView listVersionInfo) {
    this.rootView = rootView;
    this.btnRefreshNotifications = btnRefreshNotifications;
    this.emptyView = emptyView;
    this.listVersionInfo = listVersionInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentVersionInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentVersionInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent, when given, only contributes layout params.
    View root = inflater.inflate(R.layout.content_version_info_layout, parent, false);
    // Attachment is requested separately; asking for it with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentVersionInfoLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Example: a root that contains the button and the list but no empty_view passes the first
    // check, breaks on the second with id set to R.id.empty_view, and reports that id; the list
    // lookup never runs.
    missingId: {
      id = R.id.btn_refresh_notifications;
      MaterialButton btnRefreshNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshNotifications == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.list_version_info;
      RecyclerView listVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (listVersionInfo == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast requires the root passed to bind to
      // be a RelativeLayout.
      return new ContentVersionInfoLayoutBinding((RelativeLayout) rootView,
          btnRefreshNotifications, emptyView, listVersionInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
