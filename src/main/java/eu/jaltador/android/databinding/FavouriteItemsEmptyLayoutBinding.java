/*
 * Binds the empty-state layout for favourites: a RelativeLayout root with one required text view.
 * inflate creates the layout and bind finds that text, returning a holder or throwing if the text
 * is absent.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class FavouriteItemsEmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The only child this binding requires, so a missing empty_text is the only case in which bind
   * throws.
   */
  @NonNull
  public final TextView emptyText;

  private FavouriteItemsEmptyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouriteItemsEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouriteItemsEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attachment happens separately so bind always gets the
    // inflated root.
    View root = inflater.inflate(R.layout.favourite_items_empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouriteItemsEmptyLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id can only be empty_text when the block is left early.
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new FavouriteItemsEmptyLayoutBinding((RelativeLayout) rootView, emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
