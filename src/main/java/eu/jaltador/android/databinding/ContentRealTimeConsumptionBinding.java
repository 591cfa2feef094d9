/*
 * Binds the content_real_time_consumption views: a LinearLayout and four TextViews. inflate
 * creates the root and optionally adds it to parent, then bind finds each child by id in order.
 * bind throws on the first one that is absent, so a returned binding always holds all five views.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ContentRealTimeConsumptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Named after the layout id linearLayout as it stands.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textConsumptionAmper;

  @NonNull
  public final TextView textConsumptionPower;

  @NonNull
  public final TextView textConsumptionPowerUnit;

  @NonNull
  public final TextView textConsumptionVolt;

  /**
   * Private; instances come only from bind, after every lookup has succeeded.
   */
  private ContentRealTimeConsumptionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull TextView textConsumptionAmper,
      @NonNull TextView textConsumptionPower, @NonNull TextView textConsumptionPowerUnit,
      @NonNull TextView textConsumptionVolt) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.textConsumptionAmper = textConsumptionAmper;
    this.textConsumptionPower = textConsumptionPower;
    this.textConsumptionPowerUnit = textConsumptionPowerUnit;
    this.textConsumptionVolt = textConsumptionVolt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRealTimeConsumptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRealTimeConsumptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; addView does that below, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.content_real_time_consumption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRealTimeConsumptionBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one not found is reported by its resource name.
    int id;
    // Because id is assigned before each lookup, the id left after a break is always the one whose
    // view was null. For example, a missing text_consumption_volt is reported only after the four
    // earlier views were found.
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.text_consumption_amper;
      TextView textConsumptionAmper = ViewBindings.findChildViewById(rootView, id);
      if (textConsumptionAmper == null) {
        break missingId;
      }

      id = R.id.text_consumption_power;
      TextView textConsumptionPower = ViewBindings.findChildViewById(rootView, id);
      if (textConsumptionPower == null) {
        break missingId;
      }

      id = R.id.text_consumption_power_unit;
      TextView textConsumptionPowerUnit = ViewBindings.findChildViewById(rootView, id);
      if (textConsumptionPowerUnit == null) {
        break missingId;
      }

      id = R.id.text_consumption_volt;
      TextView textConsumptionVolt = ViewBindings.findChildViewById(rootView, id);
      if (textConsumptionVolt == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout, otherwise ClassCastException
      // is thrown here.
      return new ContentRealTimeConsumptionBinding((RelativeLayout) rootView, linearLayout,
          textConsumptionAmper, textConsumptionPower, textConsumptionPowerUnit,
          textConsumptionVolt);
    }
    // Resource names read as package:type/entry, which identifies the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
