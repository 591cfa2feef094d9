/*
 * Reuses the schedule creation dialog to edit one ScheduleEntity: the action row is hidden, and
 * the inherited date, time, repeat and period controls are preset from the schedule. Done writes
 * the new rule type and start time into that same schedule object and reports to a
 * ScheduleEditedListener whether anything changed. Delete only reports the schedule for deletion.
 * The listener is the target fragment when it implements the interface, otherwise the activity.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.jaltador.android.R;
import eu.jaltador.common.entity.ScheduleEntity;

/**
 * Changes the start date, time and repetition of an existing schedule, or deletes it.
 */
public class EditScheduleDialogFragment extends CreateScheduleDialogFragment {

    private static final String ARG_SCHEDULE = "eu.jaltador.android.ARG_SCHEDULE";

    public static EditScheduleDialogFragment newInstance(ScheduleEntity schedule) {
        EditScheduleDialogFragment fragment = new EditScheduleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SCHEDULE, schedule);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited fields used below (startTime, schedule, repeatCheckbox, periodSpinner,
        // doneBtn) are read only after super.onCreateView has built the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // only the date, time and repetition are edited here
        view.findViewById(R.id.sse_action).setVisibility(View.GONE);

        setDateAndTimeText(startTime, true);
        // The period spinner is usable only when repeat is on. The loop selects the first position
        // whose rule type equals the stored one, and leaves the selection as it was when none
        // does.
        boolean repeat = schedule.isRepeatSchedule();
        repeatCheckbox.setChecked(repeat);
        periodSpinner.setEnabled(repeat);
        for (int i = 0; i < periodSpinner.getCount(); i++) {
            if (TextUtils.equals(getRuleType(i), schedule.getScheduleRuleType())) {
                periodSpinner.setSelection(i);
                break;
            }
        }

        // Done is enabled from the start here, and this listener replaces the inherited one: it
        // edits, then dismisses.
        doneBtn.setEnabled(true);
        doneBtn.setOnClickListener(v -> {
            editSchedule();
            dismiss();
        });

        View deleteBtn = view.findViewById(R.id.btn_schedule_delete);
        deleteBtn.setVisibility(View.VISIBLE);
        // Delete removes nothing itself: it hands the schedule to the listener and closes, and
        // with no listener it only closes.
        deleteBtn.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onScheduleDeletedPressed(schedule);
            }
            dismiss();
        });
        return view;
    }

    private void editSchedule() {
        // An unchecked repeat box always gives TYPE_ONCE, whatever the spinner shows.
        String ruleType = repeatCheckbox.isChecked()
                ? getRuleType(periodSpinner.getSelectedItemPosition())
                : ScheduleEntity.TYPE_ONCE;
        // The old values are read before the setters overwrite them, since the schedule is changed
        // in place.
        String previousStartTime = schedule.getScheduleStartTime();
        String previousRuleType = schedule.getScheduleRuleType();

        schedule.setScheduleRuleType(ruleType);
        schedule.setScheduleStartTimeFromLocalTime(startTime);

        // changed is true if either the stored start-time string or the rule type differs;
        // changing only the repeat rule at the same time still gives true. The listener gets the
        // flag as shouldApply even when it is false, so it sees every Done press.
        boolean changed = !TextUtils.equals(previousStartTime, schedule.getScheduleStartTime())
                || !TextUtils.equals(previousRuleType, ruleType);
        if (getListener() != null) {
            getListener().onScheduleDateTimeEdited(schedule, changed);
        }
    }

    /**
     * The target fragment wins over the activity. Null means the dialog's buttons only close it.
     */
    private ScheduleEditedListener getListener() {
        if (getTargetFragment() instanceof ScheduleEditedListener) {
            return (ScheduleEditedListener) getTargetFragment();
        } else if (getActivity() instanceof ScheduleEditedListener) {
            return (ScheduleEditedListener) getActivity();
        }
        return null;
    }

    public interface ScheduleEditedListener {
        void onScheduleDateTimeEdited(ScheduleEntity schedule, boolean shouldApply);

        void onScheduleDeletedPressed(ScheduleEntity schedule);
    }
}
