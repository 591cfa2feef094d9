/*
 * A dialog that shows a time picker preset to an optional Date's hour and minute, or to the
 * current time, and passes the chosen hour and minute to its target fragment. The picker uses the
 * 24-hour clock when the device is set to it.
 */
package eu.jaltador.android.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import eu.jaltador.android.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private static final String ARG_TIME = "eu.jaltador.android.fragment.ARG_TIME";

    public static TimePickerFragment newInstance(Date date)
    {
        TimePickerFragment f = new TimePickerFragment();

        // A null date leaves the fragment without arguments, so onCreateDialog falls back to the
        // current time.
        if (date != null)
        {
            Bundle args = new Bundle();
            args.putSerializable(ARG_TIME, date);
            f.setArguments(args);
        }

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        // Only the hour and minute of the passed date are used, and its day is ignored.
        if (getArguments() != null && getArguments().containsKey(ARG_TIME))
        {
            c.setTime((Date) getArguments().getSerializable(ARG_TIME));
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(
                getActivity(),
                R.style.Theme_Airpatrolv2_DialogTimePicker,
                this,
                hour,
                minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // Only a target fragment implementing TimePickedListener receives the result. The activity
        // is not asked, and with no such target the choice is dropped. The hour is 0 to 23
        // whatever the display format.
        if (getTargetFragment() instanceof TimePickedListener)
        {
            ((TimePickedListener) getTargetFragment()).timePicked(hourOfDay, minute);
        }
    }

    public interface TimePickedListener
    {
        void timePicked(int hour, int minute);
    }
}
