/*
 * Lets the user build or edit a ScheduleEntity for one Commandable, with a start date and time, an
 * optional repeat period and, for smart sockets, an on/off action. onCreate reads the arguments
 * and sets startTime from the schedule, the current time or saved state, and onCreateView wires
 * the widgets. The date and time pickers call back into datePicked and timePicked, which change
 * the shared startTime and enable the done button once both fields hold text. Done fills the
 * schedule in createSchedule and gives it to a listener found on the target fragment or else the
 * activity, and cancelling reports to the same listener.
 */
package eu.jaltador.android.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.GenericSpinnerAdapter;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.wifi.WifiCommand;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.common.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class CreateScheduleDialogFragment extends BaseCustomDialogFragment implements DatePickerFragment.DatePickedListener,
        TimePickerFragment.TimePickedListener {

    protected TextInputEditText dateEdit;

    protected TextInputEditText timeEdit;

    protected Button doneBtn;

    protected AppCompatImageButton actionBtn;

    protected Spinner periodSpinner;

    protected CheckBox repeatCheckbox;

    private static final int REQUEST_DATE_PICKER = 1;
    private static final int REQUEST_TIME_PICKER = 2;

    private static final String TAG_DATE_PICKER = "eu.jaltador.android.TAG_DATE_PICKER";
    private static final String TAG_TIME_PICKER = "eu.jaltador.android.TAG_TIME_PICKER";

    private static final String BUTTON_STATE = "eu.jaltador.android.BUTTON_STATE";
    private static final String START_TIME_STATE = "eu.jaltador.android.START_TIME_STATE";

    /**
     * On/off value chosen with the action toggle; it starts false and is read only when the
     * commandable is a SmartSocket and the schedule has no command yet.
     */
    boolean socketState;

    private static final String ARG_COMMANDABLE = "eu.jaltador.android.ARG_COMMANDABLE";
    private static final String ARG_SCHEDULE = "eu.jaltador.android.ARG_SCHEDULE";

    protected Commandable commandable;
    protected ScheduleEntity schedule;
    protected Time startTime;

    private static final int RULE_TYPE_DAILY = 0;
    private static final int RULE_TYPE_WEEKLY = 1;
    private static final int RULE_TYPE_MONTHLY = 2;
    private static final int RULE_TYPE_YEARLY = 3;

    /**
     * Set only after both a date and a time have been chosen; it gates the done button and is
     * saved across recreation.
     */
    private boolean areDateTimePicked;


    /**
     * Either value may be null; a null schedule is replaced by a new ScheduleEntity in onCreate.
     */
    public static CreateScheduleDialogFragment newInstance(Commandable commandable, ScheduleEntity schedule) {
        CreateScheduleDialogFragment fragment = new CreateScheduleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_COMMANDABLE, commandable);
        bundle.putSerializable(ARG_SCHEDULE, schedule);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The start time is saved as epoch millis and restored in onCreate, before the view
        // exists; the picked flag is restored later in onCreateView.
        outState.putBoolean(BUTTON_STATE, areDateTimePicked);
        if (startTime != null) {
            outState.putLong(START_TIME_STATE, startTime.toMillis(false));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            commandable = (Commandable) this.getArguments().getSerializable(ARG_COMMANDABLE);
            schedule = (ScheduleEntity) this.getArguments().getSerializable(ARG_SCHEDULE);
        }

        if (schedule == null) {
            schedule = new ScheduleEntity();
        }

        // An existing schedule's local start time is the starting point when editing, otherwise
        // now; the picker callbacks then change this Time in place.
        startTime = schedule.getScheduleStartTimeLocal() != null ? schedule
                .getScheduleStartTimeLocal() : getCurrentTime();
        if (savedInstanceState != null && savedInstanceState.containsKey(START_TIME_STATE)) {
            startTime.set(savedInstanceState.getLong(START_TIME_STATE));
        }
    }


    private Time getCurrentTime() {
        Time time = new Time();
        time.setToNow();
        return time;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = createBaseView(inflater, container);

        View content = inflater.inflate(R.layout.create_schedule_dialog_fragment_layout, container);

        setCustomContentView(content);

        doneBtn = content.findViewById(R.id.btn_schedule_done);
        dateEdit = content.findViewById(R.id.date_text);
        timeEdit = content.findViewById(R.id.time_text);
        repeatCheckbox = content.findViewById(R.id.repeat_checkbox);

        Drawable customDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.jaltador_check_button);
        repeatCheckbox.setBackground(customDrawable);

        View actionLayout = content.findViewById(R.id.sse_action);

        // Controllers get no on/off action, matching createSchedule, which uses socketState only
        // for a SmartSocket.
        if (commandable instanceof Controller) {
            actionLayout.setVisibility(View.GONE);
        }

        actionBtn = content.findViewById(R.id.btn_sse_action);
        updateToggleDrawable();
        // Each tap flips socketState and redraws the icon, so the icon shows the value
        // createSchedule will read.
        actionBtn.setOnClickListener(v -> {
            socketState = !socketState;
            updateToggleDrawable();
        });

        // performClick toggles the checkbox and so fires the checked-change listener below, just
        // like a direct tap.
        content.findViewById(R.id.text_repeat).setOnClickListener(v -> repeatCheckbox.performClick());

        periodSpinner = content.findViewById(R.id.period_spinner);

        // Not focusable, so a tap opens the date picker instead of the keyboard, and the text
        // comes only from the picker callbacks.
        dateEdit.setFocusable(false);
        dateEdit.setOnClickListener(v -> {
            // The picker opens on the current startTime, and because this dialog is its target
            // fragment the result comes back through datePicked.
            DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(new Date(startTime.toMillis(false)));
            datePickerFragment.setTargetFragment(CreateScheduleDialogFragment.this, REQUEST_DATE_PICKER);
            if (getFragmentManager() != null) {
                datePickerFragment.show(getFragmentManager(), TAG_DATE_PICKER);
            }
        });

        timeEdit.setFocusable(false);
        timeEdit.setOnClickListener(v -> {
            TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(new Date(startTime.toMillis(false)));
            timePickerFragment.setTargetFragment(CreateScheduleDialogFragment.this, REQUEST_TIME_PICKER);
            if (getFragmentManager() != null) {
                timePickerFragment.show(getFragmentManager(), TAG_TIME_PICKER);
            }
        });

        repeatCheckbox.setOnCheckedChangeListener((compoundButton, checked) -> periodSpinner.setEnabled(checked));

        ArrayList<String> items = DateUtils.getPeriodStrings();
        GenericSpinnerAdapter<String> periodAdapter = new GenericSpinnerAdapter<>(getActivity(),
                R.layout.generic_spinner_item_2, items);
        periodAdapter.setTranslationId(GenericSpinnerAdapter.TRANSLATION_ID_SCHEDULE_REPEAT_TYPES);
        periodAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);
        periodSpinner.setAdapter(periodAdapter);

        // After recreation both text fields are refilled from startTime only if both values had
        // been picked.
        if (savedInstanceState != null) {
            areDateTimePicked = savedInstanceState.getBoolean(BUTTON_STATE);
            if (areDateTimePicked) {
                setDateAndTimeText(startTime, true);
            }
        }

        doneBtn.setEnabled(areDateTimePicked);
        doneBtn.setOnClickListener(v -> {
            createSchedule();
            dismiss();
        });

        return view;
    }

    private void updateToggleDrawable() {
        Drawable actionIcon = ContextCompat.getDrawable(getActivity(), socketState ? R.drawable.ic_switch_on : R.drawable
                .ic_switch_off);
        actionBtn.setImageDrawable(actionIcon);
    }

    /**
     * Copies the dialog's choices into schedule and passes it to the listener. The rule type is
     * the spinner's period when repeat is checked, otherwise "once". An existing command is kept,
     * so the on/off toggle only matters for a schedule that has none; a new command is built from
     * socketState for a SmartSocket, else a default command is used.
     */
    private void createSchedule() {

        Timber.d("createSchedule");

        if (schedule == null) {
            schedule = new ScheduleEntity();
        }

        String scheduleRuleType = repeatCheckbox.isChecked()
                ? getRuleType(periodSpinner.getSelectedItemPosition())
                : "once";

        schedule.setCommandableId(commandable.getId());
        schedule.setScheduleRuleType(scheduleRuleType);
        schedule.setScheduleStartTimeFromLocalTime(startTime);
        schedule.setDeviceType(CommonCommandableUtils.getScheduleDeviceType(commandable));

        if (schedule.getScheduleCommand() == null) {
            schedule.setScheduleCommand(commandable instanceof SmartSocket
                    ? WifiCommand.createCommandForSocket(socketState)
                    : WifiCommand.createDefault());
        }

        if (getListener() != null) {
            getListener().onCreateScheduleDialogFragmentDone(schedule);
        }
    }


    /**
     * Replaces only the date parts of startTime and keeps hour, minute and second; month arrives
     * zero-based from the picker, as Time.month expects. Only the date text is rewritten, and done
     * is enabled once the time text is filled too.
     */
    @Override
    public void datePicked(int year, int month, int dayOfMonth) {
        startTime.set(startTime.second, startTime.minute, startTime.hour, dayOfMonth,
                month, year);
        setDateAndTimeText(startTime, false);
        if (!TextUtils.isEmpty(timeEdit.getText())) {
            areDateTimePicked = true;
            doneBtn.setEnabled(true);
        }
    }

    @Override
    public void timePicked(int hourOfDay, int minute) {

        // When detached, the pick is ignored and startTime stays unchanged.
        if (getActivity() == null) {
            return;
        }

        // Seconds reset to zero and the date parts are kept; picking 14:07 sets hour 14 and minute
        // 7 on the already chosen day.
        startTime.set(0, minute, hourOfDay, startTime.monthDay, startTime.month, startTime.year);

        String minuteStr = String.valueOf(minute);
        String hourStr = String.valueOf(hourOfDay);
        // Only the minute is zero-padded: 9:05 shows hour "9" and minute "05".
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }

        timeEdit.setText(getActivity().getResources().getString(R.string.text_time_selector_time, hourStr, minuteStr));
        if (!TextUtils.isEmpty(dateEdit.getText())) {
            areDateTimePicked = true;
            doneBtn.setEnabled(true);
        }
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.text_title_set_schedule);
    }

    /**
     * The list from getParsedDateAndTime is read by fixed index, so its order must match these
     * reads, and indices 1 to 3 must hold integer text or parseInt throws. The time field is
     * rewritten only when showTime is set.
     */
    public void setDateAndTimeText(Time dateTime, boolean showTime) {

        if (getActivity() == null) {
            return;
        }

        ArrayList<String> dateAndTimeArray = DateUtils.getParsedDateAndTime(dateTime);


        String day = DateUtils.getDayString(getActivity(), false, Integer.parseInt(dateAndTimeArray.get(3)));

        String dayNumb = dateAndTimeArray.get(2);
        String dayNumbSuffix = DateUtils.getDaySuffix(getActivity(), Integer.parseInt(dayNumb));

        String month = DateUtils.getMonthString(getActivity(), true, Integer.parseInt(dateAndTimeArray.get(1)));
        String year = dateAndTimeArray.get(0);

        String hour = dateAndTimeArray.get(4);
        String minute = dateAndTimeArray.get(5);

        dateEdit.setText(getActivity().getResources().getString(R.string.text_date_selector_date, day, dayNumb, dayNumbSuffix, month, year));
        if (showTime) {
            timeEdit.setText(getActivity().getResources().getString(R.string.text_time_selector_time, hour, minute));
        }
    }

    /**
     * Positions 0 to 3 map to daily, weekly, monthly and yearly; any other position, including -1
     * when nothing is selected, gives "once", the same value used when repeat is off.
     */
    public String getRuleType(int selectedItemPosition) {
        switch (selectedItemPosition) {
            case RULE_TYPE_DAILY:
                return "daily";
            case RULE_TYPE_WEEKLY:
                return "weekly";
            case RULE_TYPE_MONTHLY:
                return "monthly";
            case RULE_TYPE_YEARLY:
                return "yearly";
            default:
                return "once";
        }
    }


    /**
     * Cancelling only notifies the listener and leaves the schedule untouched.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getListener() != null) {
            getListener().onCreateScheduleDialogFragmentCanceled();
        }
    }

    /**
     * Looked up on each call: the target fragment comes first, then the host activity, and the
     * result is null when neither implements the interface, in which case results are dropped.
     */
    private CreateScheduleDialogFragmentListener getListener() {

        CreateScheduleDialogFragmentListener listener = null;
        if (getTargetFragment() instanceof CreateScheduleDialogFragmentListener) {
            listener = (CreateScheduleDialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof CreateScheduleDialogFragmentListener) {
            listener = (CreateScheduleDialogFragmentListener) getActivity();
        }

        return listener;
    }

    public interface CreateScheduleDialogFragmentListener {
        void onCreateScheduleDialogFragmentDone(ScheduleEntity schedule);

        void onCreateScheduleDialogFragmentCanceled();
    }
}
