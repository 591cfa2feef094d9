/*
 * Wraps the list_item_schedule layout, whose root is a ConstraintLayout, in typed references to
 * seventeen required child views. These are nine TextViews, three RelativeLayout containers, three
 * plain separator Views, one nested ConstraintLayout and one ImageView. inflate creates the tree
 * and passes it to bind. bind finds every child by ID under the root before calling the private
 * constructor. As a result, every public field of a returned binding is non-null, and a layout
 * lacking any of these IDs cannot produce a binding at all.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ListItemScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a ConstraintLayout nested inside the root. It is a separate object from rootView and
   * is found by ID, not taken from the root.
   */
  @NonNull
  public final ConstraintLayout containerScheduleModes;

  @NonNull
  public final RelativeLayout eventAirSwingTextContainer;

  @NonNull
  public final RelativeLayout eventFanTextContainer;

  @NonNull
  public final RelativeLayout eventModeTextContainer;

  @NonNull
  public final TextView fanLabel;

  @NonNull
  public final ImageView imgRepeat;

  @NonNull
  public final TextView modeLabel;

  /**
   * The separators are typed as plain View, so only View methods such as visibility changes are
   * available on them without a cast.
   */
  @NonNull
  public final View scheduleDateSeparator;

  @NonNull
  public final View separatorFan;

  @NonNull
  public final View separatorMode;

  @NonNull
  public final TextView swingLabel;

  @NonNull
  public final TextView textScheduleDate;

  @NonNull
  public final TextView textScheduleFan;

  @NonNull
  public final TextView textScheduleMode;

  @NonNull
  public final TextView textScheduleSwing;

  @NonNull
  public final TextView textScheduleTemp;

  @NonNull
  public final TextView textScheduleTemperatureUnit;

  /**
   * The arguments arrive in the same order in which bind finds them, and each one is stored
   * unchanged in its final field.
   */
  private ListItemScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerScheduleModes,
      @NonNull RelativeLayout eventAirSwingTextContainer,
      @NonNull RelativeLayout eventFanTextContainer,
      @NonNull RelativeLayout eventModeTextContainer, @NonNull TextView fanLabel,
      @NonNull ImageView imgRepeat, @NonNull TextView modeLabel,
      @NonNull View scheduleDateSeparator, @NonNull View separatorFan,
      @NonNull View separatorMode, @NonNull TextView swingLabel,
      @NonNull TextView textScheduleDate, @NonNull TextView textScheduleFan,
      @NonNull TextView textScheduleMode, @NonNull TextView textScheduleSwing,
      @NonNull TextView textScheduleTemp, @NonNull TextView textScheduleTemperatureUnit) {
    this.rootView = rootView;
    this.containerScheduleModes = containerScheduleModes;
    this.eventAirSwingTextContainer = eventAirSwingTextContainer;
    this.eventFanTextContainer = eventFanTextContainer;
    this.eventModeTextContainer = eventModeTextContainer;
    this.fanLabel = fanLabel;
    this.imgRepeat = imgRepeat;
    this.modeLabel = modeLabel;
    this.scheduleDateSeparator = scheduleDateSeparator;
    this.separatorFan = separatorFan;
    this.separatorMode = separatorMode;
    this.swingLabel = swingLabel;
    this.textScheduleDate = textScheduleDate;
    this.textScheduleFan = textScheduleFan;
    this.textScheduleMode = textScheduleMode;
    this.textScheduleSwing = textScheduleSwing;
    this.textScheduleTemp = textScheduleTemp;
    this.textScheduleTemperatureUnit = textScheduleTemperatureUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root gets layout parameters for that
    // container. Attaching is never done by the inflater; the root is added to parent below,
    // exactly when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID into id before searching, and the first null result breaks out of
    // this block. Suppose the first nine lookups succeed and separator_mode cannot be found. Then
    // id is left at R.id.separator_mode, and the break skips the remaining seven lookups and the
    // constructor. The exception below then names separator_mode.
    missingId: {
      id = R.id.container_schedule_modes;
      // findChildViewById searches only below rootView and returns null when no view carries this
      // ID, including when rootView is not a ViewGroup.
      ConstraintLayout containerScheduleModes = ViewBindings.findChildViewById(rootView, id);
      if (containerScheduleModes == null) {
        break missingId;
      }

      id = R.id.event_air_swing_text_container;
      RelativeLayout eventAirSwingTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventAirSwingTextContainer == null) {
        break missingId;
      }

      id = R.id.event_fan_text_container;
      RelativeLayout eventFanTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventFanTextContainer == null) {
        break missingId;
      }

      id = R.id.event_mode_text_container;
      RelativeLayout eventModeTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventModeTextContainer == null) {
        break missingId;
      }

      id = R.id.fan_label;
      TextView fanLabel = ViewBindings.findChildViewById(rootView, id);
      if (fanLabel == null) {
        break missingId;
      }

      id = R.id.img_repeat;
      ImageView imgRepeat = ViewBindings.findChildViewById(rootView, id);
      if (imgRepeat == null) {
        break missingId;
      }

      id = R.id.mode_label;
      TextView modeLabel = ViewBindings.findChildViewById(rootView, id);
      if (modeLabel == null) {
        break missingId;
      }

      id = R.id.schedule_date_separator;
      View scheduleDateSeparator = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDateSeparator == null) {
        break missingId;
      }

      id = R.id.separator_fan;
      View separatorFan = ViewBindings.findChildViewById(rootView, id);
      if (separatorFan == null) {
        break missingId;
      }

      id = R.id.separator_mode;
      View separatorMode = ViewBindings.findChildViewById(rootView, id);
      if (separatorMode == null) {
        break missingId;
      }

      id = R.id.swing_label;
      TextView swingLabel = ViewBindings.findChildViewById(rootView, id);
      if (swingLabel == null) {
        break missingId;
      }

      id = R.id.text_schedule_date;
      TextView textScheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleDate == null) {
        break missingId;
      }

      id = R.id.text_schedule_fan;
      TextView textScheduleFan = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleFan == null) {
        break missingId;
      }

      id = R.id.text_schedule_mode;
      TextView textScheduleMode = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleMode == null) {
        break missingId;
      }

      id = R.id.text_schedule_swing;
      TextView textScheduleSwing = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleSwing == null) {
        break missingId;
      }

      id = R.id.text_schedule_temp;
      TextView textScheduleTemp = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleTemp == null) {
        break missingId;
      }

      id = R.id.text_schedule_temperature_unit;
      TextView textScheduleTemperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleTemperatureUnit == null) {
        break missingId;
      }

      // This cast assumes the layout's root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, even though all seventeen children were found.
      return new ListItemScheduleBinding((ConstraintLayout) rootView, containerScheduleModes,
          eventAirSwingTextContainer, eventFanTextContainer, eventModeTextContainer, fanLabel,
          imgRepeat, modeLabel, scheduleDateSeparator, separatorFan, separatorMode, swingLabel,
          textScheduleDate, textScheduleFan, textScheduleMode, textScheduleSwing, textScheduleTemp,
          textScheduleTemperatureUnit);
    }
    // getResourceName turns the numeric ID left in id into its full resource name, so the message
    // identifies the absent view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
