/*
 * Shows a dialog with one number picker and a checkbox that turns the alarm off, built from the
 * arguments that newInstance packs. onCreateView reads those arguments to set the picker's range,
 * initial value, conversion flag and off state. It also ties the checkbox to the picker's off
 * flag. The confirm button reports the picked value, or the disabled value when the box is ticked,
 * to the listener found by getListener, and then dismisses; cancelling reports only the request
 * code. The increase and decrease callbacks write each new value back into the picker.
 */
package eu.jaltador.android.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.NumberPicker;

public class AlarmChoiceDialogFragment extends BaseCustomDialogFragment implements NumberPicker.OnValueChangedListener {

    /**
     * Packs every setting into the argument bundle so that it is kept when the fragment is
     * re-created; the keys must match the ones read in onCreateView. The title goes under a
     * literal key rather than one of the constants below.
     */
    public static AlarmChoiceDialogFragment newInstance(String title, double initialValue,
                                                        String disableString, boolean initialDisable,
                                                        int minValue, int maxValue,
                                                        boolean supportNegativeValues, boolean needsTemperatureConversion) {
        final AlarmChoiceDialogFragment fragment = new AlarmChoiceDialogFragment();
        final Bundle args = new Bundle();
        args.putString("eu.jaltador.android.ARG_TITLE", title);
        args.putDouble(ARG_INITIAL_VALUE, initialValue);
        args.putString(ARG_DISABLE_STRING, disableString);
        args.putBoolean(ARG_INITIAL_DISABLE, initialDisable);
        args.putInt(ARG_MIN, minValue);
        args.putInt(ARG_MAX, maxValue);
        args.putBoolean(ARG_SUPPORT_NEGATIVE_VALUES, supportNegativeValues);
        args.putBoolean(ARG_NEEDS_UNIT_CONVERSION, needsTemperatureConversion);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_INITIAL_VALUE = "eu.jaltador.android.ARG_INITIAL_VALUE";
    private static final String ARG_DISABLE_STRING = "eu.jaltador.android.ARG_DISABLE_STRING";
    private static final String ARG_INITIAL_DISABLE = "eu.jaltador.android.ARG_INITIAL_DISABLE";
    private static final String ARG_MIN = "eu.jaltador.android.ARG_MIN";
    private static final String ARG_MAX = "eu.jaltador.android.ARG_MAX";
    private static final String ARG_SUPPORT_NEGATIVE_VALUES = "eu.jaltador.android.ARG_SUPPORT_NEGATIVE_VALUES";
    private static final String ARG_NEEDS_UNIT_CONVERSION = "eu.jaltador.android.ARG_NEEDS_UNIT_CONVERSION";
    private static final String STATE_CURRENT_VALUE = "eu.jaltador.android.STATE_CURRENT_VALUE";

    private NumberPicker numberPicker;
    private CheckBox disableCheckbox;

    private int minTemp, maxTemp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View baseView = createBaseView(inflater, container);

        final View contentView = inflater.inflate(R.layout.alarm_choice_dialog_layout, container, false);

        numberPicker = contentView.findViewById(R.id.number_picker_alarm_dialog);
        // Registers this fragment for the picker's increase and decrease callbacks, which are
        // handled further down.
        numberPicker.setOnSelectedStateChangeListener(this);
        numberPicker.hideUnit();
        if (getArguments() != null) {
            // The conversion flag is applied only when arguments exist; otherwise the picker keeps
            // its own default.
            numberPicker.setNeedsTemperatureConversion(getArguments().getBoolean(ARG_NEEDS_UNIT_CONVERSION));
        }

        disableCheckbox = contentView.findViewById(R.id.checkbox_disable_alarm);
        Drawable dr = ContextCompat.getDrawable(getActivity(), R.drawable.jaltador_check_button);
        disableCheckbox.setButtonDrawable(dr);
        disableCheckbox.setText(getArguments().getString(ARG_DISABLE_STRING));

        // Ticking the box sets the picker's off flag to false and unticking sets it to true, so
        // the flag is the inverse of the checkbox.
        disableCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            numberPicker.setOff(!isChecked);
        });
        // Called after the listener is attached so that a state change reaches the picker.
        disableCheckbox.setChecked(getArguments().getBoolean(ARG_INITIAL_DISABLE));

        setCustomContentView(contentView);

        setBaseListener(new DialogFragmentListener() {
            @Override
            public void onDialogButtonPressed(int requestCode, int buttonNumber, Bundle extras) {
            }

            @Override
            public void onDialogCanceled(int requestCode) {
                if (getListener() != null) {
                    getListener().onAlarmChoiceDialogFragmentCanceled(getTargetRequestCode());
                }
            }
        });

        // Kept in fields because onSaveInstanceState reads the picker's value against the same
        // range.
        minTemp = getArguments().getInt(ARG_MIN);
        maxTemp = getArguments().getInt(ARG_MAX);

        // The range is set before the initial value that follows.
        numberPicker.setMinValue(minTemp);
        numberPicker.setMaxValue(maxTemp);
        numberPicker.setTargetTemp(getArguments().getDouble(ARG_INITIAL_VALUE));
        // Applies the checkbox rule again after the value is set, because setChecked does not call
        // the listener when the box already has the requested state.
        numberPicker.setOff(!getArguments().getBoolean(ARG_INITIAL_DISABLE));

        Button positive = baseView.findViewById(R.id.button_dialog_positive);
        setupDialogPosButton(positive, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    double newValue = numberPicker.getValue();
                    if (disableCheckbox.isChecked()) {
                        // A ticked box replaces the picked value with
                        // NotificationsFragment.ALARM_DISABLED_VALUE as an int; the disabled flag
                        // is still passed alongside it.
                        newValue = NotificationsFragment.ALARM_DISABLED_VALUE.intValue();
                    }
                    getListener().onAlarmChoiceDialogFragmentDone(getTargetRequestCode(), newValue, disableCheckbox.isChecked());
                }
                // Dismisses whether or not a listener was found.
                dismiss();
            }
        });
        return baseView;
    }

    /**
     * Prefers the target fragment and falls back to the hosting activity; returns null when
     * neither implements the interface, and each caller checks for that.
     */
    private AlarmChoiceDialogFragmentListener getListener() {
        if (getTargetFragment() instanceof AlarmChoiceDialogFragmentListener) {
            return (AlarmChoiceDialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof AlarmChoiceDialogFragmentListener) {
            return (AlarmChoiceDialogFragmentListener) getActivity();
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the picker's value for the saved min and max range, cast to int.
        outState.putInt(STATE_CURRENT_VALUE, (int) numberPicker.getValue(minTemp, maxTemp));
    }

    @Override
    public void onValueIncreased(double newValue) {
        // The null guard covers callbacks that arrive before onCreateView has assigned the picker.
        if (numberPicker != null) {
            numberPicker.setTargetTemp(newValue);
        }
    }

    @Override
    public void onValueDecreased(double newValue) {
        if (numberPicker != null) {
            numberPicker.setTargetTemp(newValue);
        }
    }

    /**
     * Implemented by the target fragment or the host activity; value is the picked number or the
     * disabled value, and disabled mirrors the checkbox.
     */
    public interface AlarmChoiceDialogFragmentListener {
        void onAlarmChoiceDialogFragmentDone(int requestCode, double value, boolean disabled);

        void onAlarmChoiceDialogFragmentCanceled(int requestCode);
    }
}
