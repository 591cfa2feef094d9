/*
 * Shows a dialog for choosing a duration in hours and minutes, with two pickers and a checkbox
 * that disables the alarm. onCreate takes the starting hour and minute from saved state, or else
 * from the arguments that newInstance packs. onCreateView then sets the hour range and the minute
 * picker. The minute picker gets either a plain range or, when a positive step is given, a list of
 * stepped labels whose picker value is an index into that list. Confirming turns the minute index
 * back into a minute and reports hour, minute and checkbox state to the listener.
 * onSaveInstanceState stores real minutes, so a re-created dialog recomputes the nearest stepped
 * index.
 */
package eu.jaltador.android.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.TimerNumberPicker;
import eu.jaltador.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import timber.log.Timber;

public class AlarmDurationDialogFragment extends BaseCustomDialogFragment {

    /**
     * Stores all settings in the argument bundle; a minuteSkip of zero or less selects the plain
     * minute range, and a positive one selects the stepped list.
     */
    public static AlarmDurationDialogFragment newInstance(String title,
                                                          String description,
                                                          int initialHourValue,
                                                          int initialMinuteValue,
                                                          String disableString, boolean initialDisable,
                                                          int hourMin,
                                                          int hourMax,
                                                          int minuteMin,
                                                          int minuteMax,
                                                          int minuteSkip) {
        final AlarmDurationDialogFragment fragment = new AlarmDurationDialogFragment();
        final Bundle args = new Bundle();
        args.putString("eu.jaltador.android.ARG_TITLE", title);
        args.putString(ARG_DESCRIPTION, description);
        args.putInt(ARG_INITIAL_HOUR_VALUE, initialHourValue);
        args.putInt(ARG_INITIAL_MINUTE_VALUE, initialMinuteValue);
        args.putString(ARG_DISABLE_STRING, disableString);
        args.putBoolean(ARG_INITIAL_DISABLE, initialDisable);
        args.putInt(ARG_HOUR_MIN, hourMin);
        args.putInt(ARG_HOUR_MAX, hourMax);
        args.putInt(ARG_MINUTE_MIN, minuteMin);
        args.putInt(ARG_MINUTE_MAX, minuteMax);
        args.putInt(ARG_MINUTE_SKIP, minuteSkip);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_DESCRIPTION = "eu.jaltador.android.ARG_DESCRIPTION";
    private static final String ARG_INITIAL_HOUR_VALUE = "eu.jaltador.android.ARG_INITIAL_HOUR_VALUE";
    private static final String ARG_INITIAL_MINUTE_VALUE = "eu.jaltador.android.ARG_INITIAL_MINUTE_VALUE";
    private static final String ARG_DISABLE_STRING = "eu.jaltador.android.ARG_DISABLE_STRING";
    private static final String ARG_INITIAL_DISABLE = "eu.jaltador.android.ARG_INITIAL_DISABLE";
    private static final String ARG_HOUR_MIN = "eu.jaltador.android.ARG_HOUR_MIN";
    private static final String ARG_HOUR_MAX = "eu.jaltador.android.ARG_HOUR_MAX";
    private static final String ARG_MINUTE_MIN = "eu.jaltador.android.ARG_MINUTE_MIN";
    private static final String ARG_MINUTE_MAX = "eu.jaltador.android.ARG_MINUTE_MAX";
    private static final String ARG_MINUTE_SKIP = "eu.jaltador.android.ARG_MINUTE_SKIP";
    private static final String STATE_CURRENT_HOUR_VALUE = "eu.jaltador.android.STATE_CURRENT_HOUR_VALUE";
    private static final String STATE_CURRENT_MINUTE_VALUE = "eu.jaltador.android.STATE_CURRENT_MINUTE_VALUE";

    private TimerNumberPicker numberPickerHour;
    private TimerNumberPicker numberPickerMinute;
    private CheckBox disableCheckbox;
    /**
     * Labels shown by the minute picker in stepped mode, in display order; the picker value
     * indexes this list. Null in plain mode.
     */
    private ArrayList<String> orderedSkipValues;

    /**
     * Starting values in real hours and minutes, never indices; they seed the pickers and are the
     * fallback when no picker exists at save time.
     */
    private int currentHourValue;
    private int currentMinuteValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a re-created dialog shows what the user had
        // picked rather than the initial values.
        if (savedInstanceState != null) {
            currentHourValue = savedInstanceState.getInt(STATE_CURRENT_HOUR_VALUE);
            currentMinuteValue = savedInstanceState.getInt(STATE_CURRENT_MINUTE_VALUE);
        } else if (getArguments() != null) {
            currentHourValue = getArguments().getInt(ARG_INITIAL_HOUR_VALUE);
            currentMinuteValue = getArguments().getInt(ARG_INITIAL_MINUTE_VALUE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View baseView = createBaseView(inflater, container);

        final View contentView = inflater.inflate(R.layout.alarm_duration_dialog_layout, container, false);

        final TextView description = contentView.findViewById(R.id.text_duration_alarm_dialog_description);
        String descriptionText = null;
        if (getArguments() != null) {
            descriptionText = getArguments().getString(ARG_DESCRIPTION);
        }
        // The description is hidden when it is empty or the screen is in landscape.
        if (!TextUtils.isEmpty(descriptionText) && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            description.setText(descriptionText);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        final TextView labelHour = contentView.findViewById(R.id.text_duration_alarm_dialog_h_label);
        final TextView labelMinute = contentView.findViewById(R.id.text_duration_alarm_dialog_m_label);

        numberPickerHour = contentView.findViewById(R.id.number_picker_hour_duration_alarm_dialog);
        // Keeps the picker's inner text field from taking focus, so values change only by
        // scrolling.
        numberPickerHour.setDescendantFocusability(TimerNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerHour.setMinValue(getArguments().getInt(ARG_HOUR_MIN));
        numberPickerHour.setMaxValue(getArguments().getInt(ARG_HOUR_MAX));

        numberPickerMinute = contentView.findViewById(R.id.number_picker_minute_duration_alarm_dialog);
        numberPickerMinute.setDescendantFocusability(TimerNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Must run before the minute picker is read anywhere, because it decides whether the
        // picker's values are minutes or list indices.
        setupSkipValuesIfNeeded(numberPickerMinute,
                getArguments().getInt(ARG_MINUTE_MIN),
                getArguments().getInt(ARG_MINUTE_MAX),
                getArguments().getInt(ARG_MINUTE_SKIP));

        // Called after the range is set so that the value lands within it.
        numberPickerHour.setValue(currentHourValue);

        disableCheckbox = contentView.findViewById(R.id.checkbox_disable_duration_alarm);
        Drawable dr = ContextCompat.getDrawable(getContext(), R.drawable.jaltador_check_button);
        disableCheckbox.setButtonDrawable(dr);
        disableCheckbox.setText(getArguments().getString(ARG_DISABLE_STRING));

        // Greys out both labels and both pickers, including their child views, while the alarm is
        // disabled.
        disableCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            labelHour.setEnabled(!isChecked);
            labelMinute.setEnabled(!isChecked);
            setEnabled(numberPickerHour, !isChecked);
            setEnabled(numberPickerMinute, !isChecked);
        });
        // Set after the listener is attached so that an initially disabled alarm greys out the
        // pickers.
        disableCheckbox.setChecked(getArguments().getBoolean(ARG_INITIAL_DISABLE));

        setCustomContentView(contentView);

        setBaseListener(new DialogFragmentListener() {
            @Override
            public void onDialogButtonPressed(int requestCode, int buttonNumber, Bundle extras) {
            }

            @Override
            public void onDialogCanceled(int requestCode) {
                // Cancel reports only the request code; no hour or minute is passed back.
                if (getListener() != null) {
                    getListener().onAlarmDurationDialogFragmentCanceled(getTargetRequestCode());
                }
            }
        });

        Button positive = baseView.findViewById(R.id.button_dialog_positive);
        setupDialogPosButton(positive, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    int selectedMinute;
                    // In stepped mode the picker value is an index, so the label at that index is
                    // parsed back to a minute, with the initial minute argument as the fallback.
                    // For example, index 2 in 0, 15, 30, 45, 59 gives 30.
                    if (isInMinuteSkipMode() && orderedSkipValues != null) {
                        selectedMinute = CommonUtils.parseIntSafe(orderedSkipValues.get(numberPickerMinute.getValue()), getArguments().getInt(ARG_INITIAL_MINUTE_VALUE));
                    } else {
                        // Plain mode: the picker value is already the minute.
                        selectedMinute = numberPickerMinute.getValue();
                    }
                    getListener().onAlarmDurationDialogFragmentDone(getTargetRequestCode(),
                            numberPickerHour.getValue(),
                            selectedMinute, disableCheckbox.isChecked());
                }
                // Dismisses whether or not a listener was found.
                dismiss();
            }
        });
        return baseView;
    }

    /**
     * Plain mode reads the range from the arguments and sets numberPickerMinute directly rather
     * than the parameter; the min, max and skipValue parameters are used only in stepped mode.
     */
    private void setupSkipValuesIfNeeded(NumberPicker numberPicker, int min, int max, int skipValue) {
        if (!isInMinuteSkipMode()) {
            if (getArguments() != null) {
                numberPickerMinute.setMinValue(getArguments().getInt(ARG_MINUTE_MIN));
                numberPickerMinute.setMaxValue(getArguments().getInt(ARG_MINUTE_MAX));
                numberPickerMinute.setValue(currentMinuteValue);
            }
            return;
        }

        // Builds labels from min, then min plus each multiple of the step strictly below max, then
        // max. For example, min 0, max 59 and step 15 give 0, 15, 30, 45, 59; max 60 gives 0, 15,
        // 30, 45, 60.
        final int initial = currentMinuteValue;
        final HashSet<String> usedSkipValues = new HashSet<>();
        orderedSkipValues = new ArrayList<>();
        orderedSkipValues.add(String.valueOf(min));
        usedSkipValues.add(String.valueOf(min));
        // Max is marked as used up front so the loop cannot add it, since it is appended once
        // after the loop.
        usedSkipValues.add(String.valueOf(max));
        int currentIndex = min + skipValue;
        if (currentIndex < max) {
            while (currentIndex < max) {
                String val = String.valueOf(currentIndex);
                if (!usedSkipValues.contains(val)) {
                    orderedSkipValues.add(val);
                    usedSkipValues.add(val);
                }
                currentIndex += skipValue;
            }
        }
        orderedSkipValues.add(String.valueOf(max));

        // Picks the label closest to the starting minute. With a strict less-than, a tie keeps the
        // earlier label: a start of 15 in 0, 10, 20 selects 10 at index 1, and a start of 22 in 0,
        // 15, 30 selects 15.
        int minDifference = Integer.MAX_VALUE;
        int bestIndex = 0;
        for (int i = 0; i < orderedSkipValues.size(); i++) {
            // The labels come from String.valueOf of ints, so each one parses back to its number.
            int current = CommonUtils.parseIntSafe(orderedSkipValues.get(i), 0);
            int diff = initial - current;
            if (Math.abs(diff) < minDifference) {
                minDifference = Math.abs(diff);
                bestIndex = i;
            }
        }

        String[] skipValuesArray = new String[orderedSkipValues.size()];
        orderedSkipValues.toArray(skipValuesArray);
        Timber.d("setupSkipValuesIfNeeded: %s", Arrays.toString(skipValuesArray));

        // From here on the picker's values are indices 0 to length minus 1, and the strings are
        // only what it displays.
        numberPicker.setDisplayedValues(skipValuesArray);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(skipValuesArray.length - 1);
        numberPicker.setValue(bestIndex);
    }

    /**
     * Arguments supply the step; a missing bundle or a step of zero or less means plain minutes.
     */
    private boolean isInMinuteSkipMode() {
        return getArguments() != null && getArguments().getInt(ARG_MINUTE_SKIP) > 0;
    }

    /**
     * Enabling the picker alone does not reach its inner views, so each direct child is switched
     * as well. A null picker is ignored.
     */
    private void setEnabled(NumberPicker picker, boolean enabled) {
        if (picker == null) {
            return;
        }
        picker.setEnabled(enabled);
        for (int position = 0; position < picker.getChildCount(); position++) {
            picker.getChildAt(position).setEnabled(enabled);
        }
    }

    /**
     * Prefers the target fragment and falls back to the hosting activity; returns null when
     * neither implements the interface, and each caller checks for that.
     */
    private AlarmDurationDialogFragmentListener getListener() {
        if (getTargetFragment() instanceof AlarmDurationDialogFragmentListener) {
            return (AlarmDurationDialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof AlarmDurationDialogFragmentListener) {
            return (AlarmDurationDialogFragmentListener) getActivity();
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Before onCreateView the pickers are null, so the fields carry the values through.
        if (numberPickerHour != null) {
            outState.putInt(STATE_CURRENT_HOUR_VALUE, numberPickerHour.getValue());
        } else {
            outState.putInt(STATE_CURRENT_HOUR_VALUE, currentHourValue);
        }

        if (numberPickerMinute != null) {
            // Saves the real minute, not the index, because onCreate treats the saved value as a
            // minute and the stepped setup maps it back to the nearest index.
            outState.putInt(STATE_CURRENT_MINUTE_VALUE, isInMinuteSkipMode() && orderedSkipValues != null
                    ? CommonUtils.parseIntSafe(orderedSkipValues.get(numberPickerMinute.getValue()), currentMinuteValue)
                    : numberPickerMinute.getValue());
        } else {
            outState.putInt(STATE_CURRENT_MINUTE_VALUE, currentMinuteValue);
        }
    }

    /**
     * Implemented by the target fragment or the host activity; hour and minute are real values,
     * and disabled mirrors the checkbox.
     */
    public interface AlarmDurationDialogFragmentListener {
        void onAlarmDurationDialogFragmentDone(int requestCode, int hour, int minute, boolean disabled);

        void onAlarmDurationDialogFragmentCanceled(int requestCode);
    }

}
