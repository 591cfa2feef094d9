/*
 * Shows a system date picker set to the date passed to newInstance, or to today when none is
 * given, and sends the chosen year, month and day to the target fragment through
 * DatePickedListener.
 */
package eu.jaltador.android.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import eu.jaltador.android.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_PICKED_DATE = "eu.jaltador.android.fragment.ARG_PICKED_DATE";

    public static DatePickerFragment newInstance(Date date) {

        DatePickerFragment fragment = new DatePickerFragment();
        if (date != null) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_PICKED_DATE, date);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // Arguments exist only when newInstance got a non-null date; otherwise the calendar stays
        // at now.
        if (getArguments() != null && getArguments().containsKey(ARG_PICKED_DATE)) {
            c.setTime((Date) getArguments().get(ARG_PICKED_DATE));
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), R.style.Theme_Airpatrolv2_DialogDatePicker,
                this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // Only the target fragment is checked, so a pick is dropped when no target implements the
        // listener; month is zero-based, as Calendar gives it.
        if (getTargetFragment() instanceof DatePickedListener) {
            ((DatePickedListener) getTargetFragment()).datePicked(year, month, day);
        }
    }

    public interface DatePickedListener {
        void datePicked(int year, int month, int day);

    }
}
