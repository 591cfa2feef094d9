/*
 * Lets the user pick a calibration value on a number picker bounded by a minimum and maximum given
 * as arguments, and reports the value or a cancel to a listener. newInstance packs the title,
 * initial value, bounds and flags into arguments. onCreateView reads them, restores a value saved
 * across recreation, and wires the positive button and the cancel handler. The listener is looked
 * up on each use, and every event carries the target request code so one listener can tell several
 * dialogs apart.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.NumberPicker;

import timber.log.Timber;

public class CalibrationDialogFragment extends BaseCustomDialogFragment implements NumberPicker.OnValueChangedListener {

    private static final String ARG_INITIAL_VALUE = "eu.jaltador.android.ARG_INITIAL_VALUE";
    private static final String ARG_MIN = "eu.jaltador.android.ARG_MIN";
    private static final String ARG_MAX = "eu.jaltador.android.ARG_MAX";
    private static final String ARG_SUPPORT_NEGATIVE_VALUES = "eu.jaltador.android.ARG_SUPPORT_NEGATIVE_VALUES";
    private static final String ARG_NEEDS_UNIT_CONVERSION = "eu.jaltador.android.ARG_NEEDS_UNIT_CONVERSION";

    private static final String STATE_CURRENT_VALUE = "eu.jaltador.android.STATE_CURRENT_VALUE";

    private int maxTemp;
    private int minTemp;

    private NumberPicker numberPicker;

    /**
     * value is the starting picker value; min and max become the picker bounds.
     */
    public static CalibrationDialogFragment newInstance(String title, double value, int min, int max, boolean supportNegative, boolean needsUnitConversion) {
        CalibrationDialogFragment dialogFragment = new CalibrationDialogFragment();
        Bundle args = new Bundle();
        args.putString("eu.jaltador.android.ARG_TITLE", title);
        args.putDouble(ARG_INITIAL_VALUE, value);
        args.putInt(ARG_MIN, min);
        args.putInt(ARG_MAX, max);
        args.putBoolean(ARG_SUPPORT_NEGATIVE_VALUES, supportNegative);
        args.putBoolean(ARG_NEEDS_UNIT_CONVERSION, needsUnitConversion);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create the base dialog view
        View baseView = createBaseView(inflater, container);

        // Inflate content view
        View contentView = inflater.inflate(R.layout.calibration_dialog_layout, container, false);

        // Configure number picker
        numberPicker = contentView.findViewById(R.id.number_picker_calb_dialog);
        numberPicker.setOnSelectedStateChangeListener(this);
        numberPicker.hideUnit();
        // The conversion flag defaults to false when there are no arguments.
        boolean needsConversion = false;
        if (getArguments() != null) {
            needsConversion = getArguments().getBoolean(ARG_NEEDS_UNIT_CONVERSION);
        }
        numberPicker.setNeedsTemperatureConversion(needsConversion);

        // Add content view to base view and event handler for when the dialog is canceled
        setCustomContentView(contentView);
        // Button presses are ignored here. A cancel is forwarded with the target request code.
        setBaseListener(new DialogFragmentListener() {
            @Override
            public void onDialogButtonPressed(int requestCode, int button, Bundle extras) {

            }

            @Override
            public void onDialogCanceled(int requestCode) {
                if (getListener() != null) {
                    getListener().onCalibrationDialogFragmentCanceled(getTargetRequestCode());
                }
            }
        });

        // The bounds are kept in fields because onSaveInstanceState needs them after creation.
        minTemp = getArguments().getInt(ARG_MIN);
        maxTemp = getArguments().getInt(ARG_MAX);

        numberPicker.setMinValue(minTemp);
        numberPicker.setMaxValue(maxTemp);
        // After recreation the saved int replaces the initial double, so the user's choice
        // survives, for example a rotation.
        numberPicker.setTargetTemp(savedInstanceState == null ? getArguments().getDouble(ARG_INITIAL_VALUE) : savedInstanceState.getInt(STATE_CURRENT_VALUE));

        // Configure positive dialog button
        setupDialogPosButton((Button) baseView.findViewById(R.id.button_dialog_positive), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read at click time, and the dialog is dismissed even when no
                // listener is found.
                if (getListener() != null) {
                    double value = numberPicker.getValue();
                    getListener().onCalibrationDialogFragmentDone(getTargetRequestCode(), value);
                }
                dismiss();
            }
        });

        return baseView;
    }

    /**
     * The target fragment wins over the activity; null means neither implements the interface.
     */
    private CalibrationDialogFragmentListener getListener() {
        if (getTargetFragment() instanceof CalibrationDialogFragmentListener) {
            return (CalibrationDialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof CalibrationDialogFragmentListener) {
            return (CalibrationDialogFragmentListener) getActivity();
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast truncates toward zero, so 2.5 is stored as 2 and -1.5 as -1.
        outState.putInt(STATE_CURRENT_VALUE, (int) numberPicker.getValue(minTemp, maxTemp));
    }

    @Override
    public void onValueIncreased(double value) {
        Timber.d("valueIncreased");
        // Each increase or decrease is written back as the picker's target; the null check covers
        // events before the picker exists.
        if (numberPicker != null) {
            numberPicker.setTargetTemp(value);
        }
    }

    @Override
    public void onValueDecreased(double value) {
        Timber.d("valueDecreased");
        if (numberPicker != null) {
            numberPicker.setTargetTemp(value);
        }
    }

    /**
     * Implemented by the target fragment or the host activity to receive the chosen value or the
     * cancel.
     */
    public interface CalibrationDialogFragmentListener {
        void onCalibrationDialogFragmentDone(int requestCode, double value);

        void onCalibrationDialogFragmentCanceled(int targetRequestCode);
    }
}
