/*
 * Binds a LinearLayout root that holds a single ExpandableLayout from the com.andexert
 * expandablelayout library, used for an electricity price section. inflate creates the layout and
 * passes it to bind, which finds that one child. bind then returns a holder or throws naming
 * expandable_electricity_price. The holder only exposes views; expanding or filling the section is
 * left to callers.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.andexert.expandablelayout.library.ExpandableLayout;

import eu.jaltador.android.R;

public final class FragmentElectricityPriceExpandableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only required child; with a single lookup, bind has just one way to fail.
   */
  @NonNull
  public final ExpandableLayout expandableElectricityPrice;

  private FragmentElectricityPriceExpandableBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableLayout expandableElectricityPrice) {
    this.rootView = rootView;
    this.expandableElectricityPrice = expandableElectricityPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentElectricityPriceExpandableBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentElectricityPriceExpandableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the LinearLayout itself; the optional addView
    // below handles attachment.
    View root = inflater.inflate(R.layout.fragment_electricity_price_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentElectricityPriceExpandableBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block ends early only when expandable_electricity_price is absent, so id then
    // names that view.
    missingId: {
      id = R.id.expandable_electricity_price;
      ExpandableLayout expandableElectricityPrice = ViewBindings.findChildViewById(rootView, id);
      if (expandableElectricityPrice == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, otherwise a ClassCastException
      // is thrown here.
      return new FragmentElectricityPriceExpandableBinding((LinearLayout) rootView,
          expandableElectricityPrice);
    }
    // getResourceName throws Resources.NotFoundException for an id unknown to these resources;
    // otherwise its name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
