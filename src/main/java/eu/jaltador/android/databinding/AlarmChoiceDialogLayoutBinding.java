/*
 * Binds the alarm-choice dialog layout, a ScrollView holding a disable checkbox and a
 * NumberPicker. inflate builds the layout and passes its root to bind, which resolves both
 * children by id. getRoot and the two fields are then used as the dialog content.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.NumberPicker;

public final class AlarmChoiceDialogLayoutBinding implements ViewBinding {
  private final ScrollView rootView;

  public final CheckBox checkboxDisableAlarm;

  public final NumberPicker numberPickerAlarmDialog;

  private AlarmChoiceDialogLayoutBinding(ScrollView rootView,
      CheckBox checkboxDisableAlarm, NumberPicker numberPickerAlarmDialog) {
    this.rootView = rootView;
    this.checkboxDisableAlarm = checkboxDisableAlarm;
    this.numberPickerAlarmDialog = numberPickerAlarmDialog;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static AlarmChoiceDialogLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AlarmChoiceDialogLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the ScrollView itself. The manual addView
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.alarm_choice_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AlarmChoiceDialogLayoutBinding bind(View rootView) {
    int id;
    // The checkbox is checked before the picker. If both are absent, the exception names the
    // checkbox.
    missingId: {
      id = R.id.checkbox_disable_alarm;
      CheckBox checkboxDisableAlarm = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDisableAlarm == null) {
        break missingId;
      }

      id = R.id.number_picker_alarm_dialog;
      NumberPicker numberPickerAlarmDialog = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerAlarmDialog == null) {
        break missingId;
      }

      // Succeeds only when both views exist and rootView is a ScrollView.
      return new AlarmChoiceDialogLayoutBinding((ScrollView) rootView, checkboxDisableAlarm,
          numberPickerAlarmDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
