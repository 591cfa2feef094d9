/*
 * Wraps the list_item_smart_sockets layout, a LinearLayout root holding one required CheckBox.
 * inflate builds the tree and passes it to bind, which finds the check box by ID before calling
 * the private constructor. A returned binding therefore always holds a non-null
 * checkBoxSmartSocket.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ListItemSmartSocketsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxSmartSocket;

  private ListItemSmartSocketsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxSmartSocket) {
    this.rootView = rootView;
    this.checkBoxSmartSocket = checkBoxSmartSocket;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSmartSocketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSmartSocketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters to the inflater; the root is added to parent
    // afterwards, exactly when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_smart_sockets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSmartSocketsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is stored in id before the search, so the exception below can name it if the search
      // returns null.
      id = R.id.checkBox_smart_socket;
      CheckBox checkBoxSmartSocket = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSmartSocket == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException here.
      return new ListItemSmartSocketsBinding((LinearLayout) rootView, checkBoxSmartSocket);
    }
    // With a single lookup, this path is taken only when checkBox_smart_socket is absent, and the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
