/*
 * Binds the duration-alarm dialog layout: a disable checkbox, hour and minute TimerNumberPickers,
 * a description text and two unit labels, all inside a ScrollView. inflate builds the layout and
 * passes its root to bind. bind resolves all six children in a fixed order and stops at the first
 * absent one. Every field is final and non-null once construction succeeds, so callers can use
 * them without null checks.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.TimerNumberPicker;

public final class AlarmDurationDialogLayoutBinding implements ViewBinding {
  private final ScrollView rootView;

  public final CheckBox checkboxDisableDurationAlarm;

  /**
   * Hour and minute are separate pickers. A combined duration has to be assembled from both by the
   * caller.
   */
  public final TimerNumberPicker numberPickerHourDurationAlarmDialog;

  public final TimerNumberPicker numberPickerMinuteDurationAlarmDialog;

  public final TextView textDurationAlarmDialogDescription;

  public final TextView textDurationAlarmDialogHLabel;

  public final TextView textDurationAlarmDialogMLabel;

  /**
   * Private, so instances are made only through bind, which guarantees every argument was found.
   */
  private AlarmDurationDialogLayoutBinding(ScrollView rootView,
      CheckBox checkboxDisableDurationAlarm,
      TimerNumberPicker numberPickerHourDurationAlarmDialog,
      TimerNumberPicker numberPickerMinuteDurationAlarmDialog,
      TextView textDurationAlarmDialogDescription,
      TextView textDurationAlarmDialogHLabel,
      TextView textDurationAlarmDialogMLabel) {
    this.rootView = rootView;
    this.checkboxDisableDurationAlarm = checkboxDisableDurationAlarm;
    this.numberPickerHourDurationAlarmDialog = numberPickerHourDurationAlarmDialog;
    this.numberPickerMinuteDurationAlarmDialog = numberPickerMinuteDurationAlarmDialog;
    this.textDurationAlarmDialogDescription = textDurationAlarmDialogDescription;
    this.textDurationAlarmDialogHLabel = textDurationAlarmDialogHLabel;
    this.textDurationAlarmDialogMLabel = textDurationAlarmDialogMLabel;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static AlarmDurationDialogLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AlarmDurationDialogLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ScrollView root is returned and can be bound. Attaching happens
    // afterward, and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.alarm_duration_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AlarmDurationDialogLayoutBinding bind(View rootView) {
    int id;
    // Lookups run in constructor-argument order. Because id is overwritten each step, a break
    // reports the earliest missing view, e.g. the hour picker if the checkbox exists but the hour
    // picker does not.
    missingId: {
      id = R.id.checkbox_disable_duration_alarm;
      CheckBox checkboxDisableDurationAlarm = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDisableDurationAlarm == null) {
        break missingId;
      }

      id = R.id.number_picker_hour_duration_alarm_dialog;
      TimerNumberPicker numberPickerHourDurationAlarmDialog = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerHourDurationAlarmDialog == null) {
        break missingId;
      }

      id = R.id.number_picker_minute_duration_alarm_dialog;
      TimerNumberPicker numberPickerMinuteDurationAlarmDialog = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerMinuteDurationAlarmDialog == null) {
        break missingId;
      }

      id = R.id.text_duration_alarm_dialog_description;
      TextView textDurationAlarmDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDurationAlarmDialogDescription == null) {
        break missingId;
      }

      id = R.id.text_duration_alarm_dialog_h_label;
      TextView textDurationAlarmDialogHLabel = ViewBindings.findChildViewById(rootView, id);
      if (textDurationAlarmDialogHLabel == null) {
        break missingId;
      }

      id = R.id.text_duration_alarm_dialog_m_label;
      TextView textDurationAlarmDialogMLabel = ViewBindings.findChildViewById(rootView, id);
      if (textDurationAlarmDialogMLabel == null) {
        break missingId;
      }

      // All six lookups passed. The cast still requires the inflated root to be a ScrollView.
      return new AlarmDurationDialogLayoutBinding((ScrollView) rootView,
          checkboxDisableDurationAlarm, numberPickerHourDurationAlarmDialog,
          numberPickerMinuteDurationAlarmDialog, textDurationAlarmDialogDescription,
          textDurationAlarmDialogHLabel, textDurationAlarmDialogMLabel);
    }
    // Resolves the failing id to its resource name for the message. A NullPointerException is
    // thrown instead of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
