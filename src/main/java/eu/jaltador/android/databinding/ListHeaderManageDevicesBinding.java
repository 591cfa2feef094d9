/*
 * Gives typed access to the devices manager section header: a title TextView under a LinearLayout
 * root. inflate builds list_header_manage_devices, optionally adds it to a parent and passes the
 * root to bind. bind finds the title by id and either returns the holder or throws, naming the
 * missing id.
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

public final class ListHeaderManageDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textDevicesMangerSectionTitle;

  private ListHeaderManageDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textDevicesMangerSectionTitle) {
    this.rootView = rootView;
    this.textDevicesMangerSectionTitle = textDevicesMangerSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderManageDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderManageDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; it receives the view through addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.list_header_manage_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderManageDevicesBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // If the title is absent, id stays at R.id.text_devices_manger_section_title, and
    // getResourceName turns it into the full resource name used in the message.
    missingId: {
      id = R.id.text_devices_manger_section_title;
      TextView textDevicesMangerSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDevicesMangerSectionTitle == null) {
        break missingId;
      }

      // Success also requires a LinearLayout root, or the cast throws.
      return new ListHeaderManageDevicesBinding((LinearLayout) rootView,
          textDevicesMangerSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
