/*
 * Binds the views of the favourite group (an empty-state TextView, four FavButtons and three
 * separator Views) onto a container supplied by the caller. inflate does not return a detached
 * root: it adds the layout's views straight into parent and then binds parent itself, so getRoot
 * returns the caller's container. bind checks the eight children in a fixed order and throws
 * naming the first missing id, so a holder always has every field set.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.FavButton;

public final class LayoutFavouriteGroupBinding implements ViewBinding {
  /**
   * Holds whatever view bind received. Through inflate this is the parent container, kept as a
   * plain View so that no particular root type is required.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FavButton favButton1;

  @NonNull
  public final FavButton favButton2;

  @NonNull
  public final FavButton favButton3;

  @NonNull
  public final FavButton favButton4;

  @NonNull
  public final View viewFavSeparator1;

  @NonNull
  public final View viewFavSeparator2;

  @NonNull
  public final View viewFavSeparator3;

  private LayoutFavouriteGroupBinding(@NonNull View rootView, @NonNull TextView emptyText,
      @NonNull FavButton favButton1, @NonNull FavButton favButton2, @NonNull FavButton favButton3,
      @NonNull FavButton favButton4, @NonNull View viewFavSeparator1,
      @NonNull View viewFavSeparator2, @NonNull View viewFavSeparator3) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.favButton1 = favButton1;
    this.favButton2 = favButton2;
    this.favButton3 = favButton3;
    this.favButton4 = favButton4;
    this.viewFavSeparator1 = viewFavSeparator1;
    this.viewFavSeparator2 = viewFavSeparator2;
    this.viewFavSeparator3 = viewFavSeparator3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFavouriteGroupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check gives a named NullPointerException before inflation, because the
    // annotation alone does not stop a null argument at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this inflate overload attaches the inflated views to parent. That is
    // why there is no attach flag, and why parent, not the inflate result, is bound.
    inflater.inflate(R.layout.layout_favourite_group, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutFavouriteGroupBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // The order is empty text, buttons 1 to 4, then separators 1 to 3. The lookups search among
    // parent's children, so the views must sit inside the container passed to bind.
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.fav_button_1;
      FavButton favButton1 = ViewBindings.findChildViewById(rootView, id);
      if (favButton1 == null) {
        break missingId;
      }

      id = R.id.fav_button_2;
      FavButton favButton2 = ViewBindings.findChildViewById(rootView, id);
      if (favButton2 == null) {
        break missingId;
      }

      id = R.id.fav_button_3;
      FavButton favButton3 = ViewBindings.findChildViewById(rootView, id);
      if (favButton3 == null) {
        break missingId;
      }

      id = R.id.fav_button_4;
      FavButton favButton4 = ViewBindings.findChildViewById(rootView, id);
      if (favButton4 == null) {
        break missingId;
      }

      id = R.id.view_fav_separator_1;
      View viewFavSeparator1 = ViewBindings.findChildViewById(rootView, id);
      if (viewFavSeparator1 == null) {
        break missingId;
      }

      id = R.id.view_fav_separator_2;
      View viewFavSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (viewFavSeparator2 == null) {
        break missingId;
      }

      id = R.id.view_fav_separator_3;
      View viewFavSeparator3 = ViewBindings.findChildViewById(rootView, id);
      if (viewFavSeparator3 == null) {
        break missingId;
      }

      // No cast is applied to rootView, so unlike the lookups the root itself places no type
      // requirement on success.
      return new LayoutFavouriteGroupBinding(rootView, emptyText, favButton1, favButton2, favButton3,
          favButton4, viewFavSeparator1, viewFavSeparator2, viewFavSeparator3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
