/*
 * Wraps the root LinearLayout of the line_item_divider layout. The layout has no child views to
 * look up, so bind only checks for null and casts.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.jaltador.android.R;

public final class LineItemDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LineItemDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.line_item_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineItemDividerBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null argument would yield a holder
    // whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than LinearLayout fails here with a ClassCastException.
    return new LineItemDividerBinding((LinearLayout) rootView);
  }
}
