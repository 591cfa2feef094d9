/*
 * Gives typed access to a device list item: a name TextView under a LinearLayout root. inflate
 * builds list_item_devices, optionally adds it to a parent and passes the root to bind. bind finds
 * the name by id and either returns the holder or throws, naming the missing id.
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

public final class ListItemDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textDevicesItemName;

  private ListItemDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textDevicesItemName) {
    this.rootView = rootView;
    this.textDevicesItemName = textDevicesItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the item's own LinearLayout; parent lends layout params,
    // and attaching to it is left to the check below.
    View root = inflater.inflate(R.layout.list_item_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDevicesBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // There is one lookup. A null result breaks out with id at R.id.text_devices_item_name;
    // otherwise the root is cast to LinearLayout and the holder is built.
    missingId: {
      id = R.id.text_devices_item_name;
      TextView textDevicesItemName = ViewBindings.findChildViewById(rootView, id);
      if (textDevicesItemName == null) {
        break missingId;
      }

      return new ListItemDevicesBinding((LinearLayout) rootView, textDevicesItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
