/*
 * Wraps the list_item_radio_button layout in typed references. inflate builds the tree and passes
 * it to bind. bind finds the radio button and its name label under the root and returns a binding
 * whose fields are all non-null. llRadioButton is not searched for; it is the root view itself.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ListItemRadioButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRadioButton;

  @NonNull
  public final RadioButton rbItem;

  @NonNull
  public final TextView tvRadioButtonName;

  private ListItemRadioButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRadioButton, @NonNull RadioButton rbItem,
      @NonNull TextView tvRadioButtonName) {
    this.rootView = rootView;
    this.llRadioButton = llRadioButton;
    this.rbItem = rbItem;
    this.tvRadioButtonName = tvRadioButtonName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters. Adding to the parent is a separate
    // step, taken exactly when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRadioButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a LinearLayout therefore fails with
      // ClassCastException rather than the missing-view exception. llRadioButton and getRoot()
      // return the same object.
      LinearLayout llRadioButton = (LinearLayout) rootView;

      // findChildViewById searches only the views under rootView and returns null when none
      // carries this ID.
      id = R.id.rb_item;
      RadioButton rbItem = ViewBindings.findChildViewById(rootView, id);
      if (rbItem == null) {
        break missingId;
      }

      id = R.id.tv_radio_button_name;
      TextView tvRadioButtonName = ViewBindings.findChildViewById(rootView, id);
      if (tvRadioButtonName == null) {
        break missingId;
      }

      return new ListItemRadioButtonBinding((LinearLayout) rootView, llRadioButton, rbItem,
          tvRadioButtonName);
    }
    // id still holds the ID of the lookup that failed. For example, an absent label gives a
    // message ending in the full resource name of tv_radio_button_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
