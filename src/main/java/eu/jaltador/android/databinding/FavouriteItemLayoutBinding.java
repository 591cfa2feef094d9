/*
 * Binds one favourite row: a ConstraintLayout holding a remove image plus mode and temperature
 * texts. bind collects the three children in order and throws, naming the first absent id, if any
 * of them is missing. The inflate overloads only create the row and then delegate to bind. Each
 * call yields a fresh holder tied to a new view tree.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class FavouriteItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain ImageView; any click handling for removal is attached by callers, not here.
   */
  @NonNull
  public final ImageView ivFavRemove;

  @NonNull
  public final TextView textFavouriteMode;

  @NonNull
  public final TextView textFavouriteTemp;

  private FavouriteItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFavRemove, @NonNull TextView textFavouriteMode,
      @NonNull TextView textFavouriteTemp) {
    this.rootView = rootView;
    this.ivFavRemove = ivFavRemove;
    this.textFavouriteMode = textFavouriteMode;
    this.textFavouriteTemp = textFavouriteTemp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouriteItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouriteItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the row is built with the parent's layout params but left detached, so
    // root is the row itself, not the parent.
    View root = inflater.inflate(R.layout.favourite_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouriteItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the code after the block can report exactly which of the
    // three views is missing.
    missingId: {
      id = R.id.iv_fav_remove;
      ImageView ivFavRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivFavRemove == null) {
        break missingId;
      }

      id = R.id.text_favourite_mode;
      TextView textFavouriteMode = ViewBindings.findChildViewById(rootView, id);
      if (textFavouriteMode == null) {
        break missingId;
      }

      id = R.id.text_favourite_temp;
      TextView textFavouriteTemp = ViewBindings.findChildViewById(rootView, id);
      if (textFavouriteTemp == null) {
        break missingId;
      }

      // The constructor call is reached only when all three lookups succeed; a row whose root is
      // not a ConstraintLayout fails at this cast.
      return new FavouriteItemLayoutBinding((ConstraintLayout) rootView, ivFavRemove,
          textFavouriteMode, textFavouriteTemp);
    }
    // The id is turned into its resource name so the message shows a readable name rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
