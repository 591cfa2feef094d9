/*
 * Wraps the list_item_preset layout in typed references to its root and five child views. inflate
 * builds the view tree and hands it to bind. bind looks up each child by ID and only then calls
 * the private constructor. That constructor is reachable only through bind, so every public field
 * of a returned binding is non-null. The fields are final, so a binding stays tied to the one tree
 * it was built from.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ListItemPresetBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), which narrows the ViewBinding return type to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainerPresetNumber;

  @NonNull
  public final ImageView ivListItemPresetRemove;

  @NonNull
  public final View listItemPresetSeparator;

  @NonNull
  public final TextView tvListItemPresetDescription;

  @NonNull
  public final TextView tvListItemPresetNumber;

  private ListItemPresetBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainerPresetNumber,
      @NonNull ImageView ivListItemPresetRemove, @NonNull View listItemPresetSeparator,
      @NonNull TextView tvListItemPresetDescription, @NonNull TextView tvListItemPresetNumber) {
    this.rootView = rootView;
    this.flContainerPresetNumber = flContainerPresetNumber;
    this.ivListItemPresetRemove = ivListItemPresetRemove;
    this.listItemPresetSeparator = listItemPresetSeparator;
    this.tvListItemPresetDescription = tvListItemPresetDescription;
    this.tvListItemPresetNumber = tvListItemPresetNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPresetBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to build layout parameters from. The
    // root's own layout size attributes are therefore not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root gets layout parameters suited to that
    // container. Attaching is always refused here and done by hand below, so the root is added to
    // parent exactly when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPresetBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. When a search fails and breaks out of this
    // block, id names the view that could not be found. Lookups run in the order shown and stop at
    // the first failure.
    missingId: {
      id = R.id.fl_container_preset_number;
      FrameLayout flContainerPresetNumber = ViewBindings.findChildViewById(rootView, id);
      if (flContainerPresetNumber == null) {
        break missingId;
      }

      id = R.id.iv_list_item_preset_remove;
      ImageView ivListItemPresetRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivListItemPresetRemove == null) {
        break missingId;
      }

      id = R.id.list_item_preset_separator;
      View listItemPresetSeparator = ViewBindings.findChildViewById(rootView, id);
      if (listItemPresetSeparator == null) {
        break missingId;
      }

      id = R.id.tv_list_item_preset_description;
      TextView tvListItemPresetDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvListItemPresetDescription == null) {
        break missingId;
      }

      id = R.id.tv_list_item_preset_number;
      TextView tvListItemPresetNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvListItemPresetNumber == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException here, after all five children were found.
      return new ListItemPresetBinding((LinearLayout) rootView, flContainerPresetNumber,
          ivListItemPresetRemove, listItemPresetSeparator, tvListItemPresetDescription,
          tvListItemPresetNumber);
    }
    // This is reached only through a break. If, say, the remove icon is absent, id still holds
    // R.id.iv_list_item_preset_remove, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
