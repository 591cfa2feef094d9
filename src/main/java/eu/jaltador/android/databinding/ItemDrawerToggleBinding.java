/*
 * Gives typed access to the views of the drawer toggle item: a LinearLayout root holding an
 * ImageView, a separator View and a title TextView. Both inflate overloads build the
 * item_drawer_toggle layout and pass its root to bind, and code that already has an inflated root
 * calls bind directly. bind finds each child by id in a fixed order and either builds the holder
 * or throws, so no holder is ever created with a missing view.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ItemDrawerToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ibDrawerItemButton;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView textDrawerItemTitle;

  private ItemDrawerToggleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ibDrawerItemButton, @NonNull View separator,
      @NonNull TextView textDrawerItemTitle) {
    this.rootView = rootView;
    this.ibDrawerItemButton = ibDrawerItemButton;
    this.separator = separator;
    this.textDrawerItemTitle = textDrawerItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDrawerToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDrawerToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params without the view
    // being added, so root is the item's own LinearLayout; the optional addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.item_drawer_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrawerToggleBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Every failed lookup breaks to the throw after this block with id still set. For example, a
    // missing separator leaves id at R.id.separator, and the message names that resource.
    missingId: {
      id = R.id.ib_drawer_item_button;
      ImageView ibDrawerItemButton = ViewBindings.findChildViewById(rootView, id);
      if (ibDrawerItemButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.text_drawer_item_title;
      TextView textDrawerItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDrawerItemTitle == null) {
        break missingId;
      }

      return new ItemDrawerToggleBinding((LinearLayout) rootView, ibDrawerItemButton, separator,
          textDrawerItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
