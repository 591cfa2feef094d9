/*
 * Runs the set, bulk-set and delete schedule requests for the commandable that a subclass
 * supplies, and turns their results into local database writes and subclass callbacks. A running
 * use case is stored as the retained object, so that onViewCreated can pick up the same instance
 * after the fragment is recreated and attach this fragment as its listener. Each result callback
 * that still finds an activity clears that object and dismisses the shared TAG_PROGRESS dialog.
 * Schedules that were set get this commandable's id and device type before they are saved and
 * broadcast. After a delete, all schedules are reloaded and only this commandable's ones are
 * handed back.
 */
package eu.jaltador.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import eu.jaltador.android.R;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.util.AnalyticsUtil;
import eu.jaltador.android.util.CommandableUtils;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.SetSchedulesHelper;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.usecase.schedule.DeleteScheduleUsecase;
import eu.jaltador.usecase.schedule.SetScheduleUsecase;

import java.util.ArrayList;

import timber.log.Timber;

public abstract class BaseScheduleActionFragment extends BaseFragment
        implements SetScheduleUsecase.SetScheduleListener, CreateScheduleDialogFragment.CreateScheduleDialogFragmentListener,
        BaseCustomDialogFragment.DialogFragmentListener, DeleteScheduleUsecase.DeleteScheduleListener,
        SetSchedulesHelper.SetSchedulesHelperListener {
    // DialogFragment's tags
    public static final String TAG_PROGRESS = "eu.jaltador.android.TAG_PROGRESS";
    // Request codes
    public static final int REQUEST_SET_SCHEDULE = 0;
    public static final String EXTRA_COMMANDABLE = "eu.jaltador.android.EXTRA_COMMANDABLE_NAME";
    public static final String EXTRA_SCHEDULES = "eu.jaltador.android.EXTRA_EXTRA_SCHEDULES";
    /**
     * Request codes let onDialogCanceled tell which pending operation a canceled progress dialog
     * belonged to: 0 is a single set, 1 a delete and 2 a bulk set.
     */
    private static final int REQUEST_DELETE_SCHEDULE = 1;
    private static final int REQUEST_SET_SCHEDULES = 2;
    private SetScheduleUsecase setScheduleUsecase;
    private DeleteScheduleUsecase deleteScheduleUsecase;
    /**
     * After a bulk request ends, fails or is canceled, its listener is detached and the reference
     * is dropped.
     */
    private SetSchedulesHelper setSchedulesHelper;

    /**
     * Supplies the id and device type written onto saved schedules, and the filter applied to
     * schedules reloaded after a delete.
     */
    public abstract Commandable getCommandable();

    /**
     * Receives the schedule confirmed in the create-schedule dialog.
     */
    protected abstract void onSetScheduleDateDone(ScheduleEntity schedule);

    /**
     * Gets the saved schedule after a new one is stored, or null when saving a single schedule
     * fails, whether it was an add or an update.
     */
    protected abstract void onAddScheduleDone(ScheduleEntity schedule);

    /**
     * Gets the saved schedule when the request reported an update; the bulk save failure path also
     * calls it with null.
     */
    protected abstract void onUpdateScheduleDone(ScheduleEntity schedule);

    protected abstract void onUpdateSchedulesDone(ArrayList<ScheduleEntity> schedules);

    /**
     * Gets this commandable's schedules reloaded after a delete, or null when reloading fails.
     */
    protected abstract void onDeleteScheduleDone(ArrayList<ScheduleEntity> schedules);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fresh use cases are created first so both exist even when nothing was retained. A
        // retained one then replaces its fresh counterpart, so a request started before recreation
        // still reports here. Only one retained object exists, so at most one of the two is
        // replaced.
        deleteScheduleUsecase = UseCaseProviderKt.provideDeleteScheduleUsecase();
        setScheduleUsecase = UseCaseProviderKt.provideSetScheduleUsecase();

        Object returnedObject = getRetainObject();
        if (returnedObject instanceof SetScheduleUsecase) {
            setScheduleUsecase = (SetScheduleUsecase) returnedObject;
        } else if (returnedObject instanceof DeleteScheduleUsecase) {
            deleteScheduleUsecase = (DeleteScheduleUsecase) returnedObject;
        }

        // Listeners are set again on each view creation so that callbacks reach this instance.
        if (deleteScheduleUsecase != null) {
            deleteScheduleUsecase.setListener(this);
        }

        if (setScheduleUsecase != null) {
            setScheduleUsecase.setListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener and cancels the pending work so a late result cannot call into a
        // destroyed fragment. The checks are chained, so one component is handled per call, tried
        // in the order set, delete, then bulk helper.
        if (setScheduleUsecase != null) {
            setScheduleUsecase.setListener(null);
            setScheduleUsecase.cancel();
        } else if (deleteScheduleUsecase != null) {
            deleteScheduleUsecase.cancel();
            deleteScheduleUsecase.setListener(null);
        } else if (setSchedulesHelper != null) {
            setSchedulesHelper.setListener(null);
            setSchedulesHelper = null;
        }
    }

    @Override
    public void onCreateScheduleDialogFragmentDone(ScheduleEntity schedule) {
        Timber.d("onCreateScheduleDialogFragmentDone: %s", schedule);
        onSetScheduleDateDone(schedule);
    }

    @Override
    public void onDialogButtonPressed(int requestCode, int button, Bundle extras) {

    }

    @Override
    public void onDialogCanceled(int requestCode) {
        // Canceling also clears the retained object, so a recreated fragment does not reattach to
        // an abandoned request. Only a canceled single set runs the create-dialog-canceled hook.
        if (requestCode == REQUEST_SET_SCHEDULE && setScheduleUsecase != null) {
            setScheduleUsecase.cancel();
            setRetainObject(null);
            onCreateScheduleDialogFragmentCanceled();
        } else if (requestCode == REQUEST_DELETE_SCHEDULE && deleteScheduleUsecase != null) {
            deleteScheduleUsecase.cancel();
            setRetainObject(null);
        } else if (requestCode == REQUEST_SET_SCHEDULES && setSchedulesHelper != null) {
            setSchedulesHelper.cancelRequest();
            setSchedulesHelper = null;
            setRetainObject(null);
        }
    }

    protected void deleteSchedule(final ScheduleEntity schedule) {
        // The retained object is set after the request starts, so recreation during the delete
        // reuses this instance. REQUEST_DELETE_SCHEDULE, passed with the progress dialog, is the
        // code onDialogCanceled matches to cancel the delete.
        deleteScheduleUsecase.setListener(this);
        deleteScheduleUsecase.deleteSchedule(getCommandable(), schedule);
        setRetainObject(deleteScheduleUsecase);

        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.title_delete_schedule), getString(R.string.text_please_wait), true, true, REQUEST_DELETE_SCHEDULE);
        DialogHelper.showDialogFragment(getActivity(), progressDialogFragment, TAG_PROGRESS, this, REQUEST_DELETE_SCHEDULE);
    }

    @Override
    public void onSetScheduleSuccessful(final ScheduleEntity schedule, final boolean isUpdate) {
        // A detached fragment drops the result; the retained object and the dialog are then left
        // as they are.
        if (getActivity() == null) return;

        Timber.d("onSetScheduleRequestSuccess");
        setRetainObject(null);
        DialogHelper.dismissDialogFragment(getActivity(), this, TAG_PROGRESS);

        final Activity activity = getActivity();
        // Stamping happens before the save so the stored record is linked to this commandable and
        // its derived device type.
        schedule.setCommandableId(getCommandable().getId());
        schedule.setDeviceType(CommonCommandableUtils.getScheduleDeviceType(getCommandable()));
        // The activity is captured once so the save callbacks use it without calling getActivity
        // again.
        DatabaseUtil.saveSchedule(activity, schedule, new DatabaseUtil.ScheduleSaveListener() {

            @Override
            public void onScheduleSaved(ScheduleEntity schedule) {
                CommandableUtils.broadcastSchedulesUpdated(activity, schedule);

                // isUpdate picks the subclass hook; only additions are counted in analytics.
                if (isUpdate) {
                    BaseScheduleActionFragment.this.onUpdateScheduleDone(schedule);
                } else {
                    onAddScheduleDone(schedule);
                    AnalyticsUtil.onScheduleAdded(activity);
                }

            }

            @Override
            public void onSchedulesSavingFailed() {
                Timber.d("onSchedulesSavingFailed");
                onAddScheduleDone(null);
            }
        });
    }

    @Override
    public void onSetScheduleFailed(int errorType, long scheduleId) {
        if (getActivity() == null) return;

        // Dismiss whatever progress dialog you're running.
        setRetainObject(null);
        DialogHelper.dismissDialogFragment(getActivity(), this, TAG_PROGRESS);

        Timber.e("onScheduleAddedFailure %s", errorType);
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.err_schedule_action_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreateScheduleDialogFragmentCanceled() {
        Timber.d("onCreateScheduleDialogFragmentCanceled");
    }

    /**
     * Replaces, in place, the first entry whose scheduleId matches the updated entity's
     * (TextUtils.equals, so two null ids match). For example, ids [a, b, c] with an updated b set
     * index 1. Null or empty input, or no match, leaves the list unchanged.
     */
    protected void updateScheduleArrayWith(ArrayList<ScheduleEntity> scheduleEntities, ScheduleEntity updatedEntity) {
        if (updatedEntity == null || scheduleEntities == null || scheduleEntities.size() == 0) return;

        Timber.d("updateScheduleArrayWith - src scheduleId: %s", updatedEntity.getScheduleId());

        int updateIndex = -1;
        ScheduleEntity temp;
        for (int i = 0; i < scheduleEntities.size(); i++) {
            temp = scheduleEntities.get(i);
            Timber.d("updateScheduleArrayWith - ref scheduleId: %s", temp.getScheduleId());
            if (TextUtils.equals(temp.getScheduleId(), updatedEntity.getScheduleId())) {
                updateIndex = i;
                break;
            }
        }

        if (updateIndex != -1) {
            scheduleEntities.set(updateIndex, updatedEntity);
            Timber.d("updateScheduleArrayWith - index: %s", updateIndex);
        }
    }

    @Override
    public void onSetSchedulesRequestSuccess(ArrayList<ScheduleEntity> schedules) {
        if (getActivity() == null) return;
        Timber.d("onSetSchedulesRequestSuccess");
        setRetainObject(null);
        if (setSchedulesHelper != null) {
            setSchedulesHelper.setListener(null);
            setSchedulesHelper = null;
        }
        DialogHelper.dismissDialogFragment(getActivity(), this, TAG_PROGRESS);
        final Activity activity = getActivity();

        ArrayList<ScheduleEntity> schedulesForSaving = new ArrayList<>();
        // Null entries are skipped. The others are changed in place with commandable id and device
        // type, then collected for one batch save.
        for (ScheduleEntity entity : schedules) {
            if (entity == null) continue;
            entity.setCommandableId(getCommandable().getId());
            entity.setDeviceType(CommonCommandableUtils.getScheduleDeviceType(getCommandable()));
            schedulesForSaving.add(entity);
        }

        DatabaseUtil.saveSchedules(activity, schedulesForSaving, new DatabaseUtil.SchedulesSaveListener() {
            @Override
            public void onSchedulesSaved(ArrayList<ScheduleEntity> schedules) {
                // One update broadcast is sent per saved schedule before the subclass is told.
                for (ScheduleEntity schedule : schedules) {
                    CommandableUtils.broadcastSchedulesUpdated(activity, schedule);
                }
                onUpdateSchedulesDone(schedules);
            }

            @Override
            public void onSchedulesSavingFailed() {
                Timber.d("onSchedulesSavingFailed");
                onUpdateScheduleDone(null);
            }
        });

    }

    @Override
    public void onSetSchedulesRequestFailed(int errorType, long scheduleId) {
        if (getActivity() == null) return;
        setRetainObject(null);
        // Failure does the same cleanup as success so a later request starts from a clear state.
        if (setSchedulesHelper != null) {
            setSchedulesHelper.setListener(null);
            setSchedulesHelper = null;
        }
        DialogHelper.dismissDialogFragment(getActivity(), this, TAG_PROGRESS);
        Timber.d("onSetSchedulesRequestFailed %s", errorType);
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.err_schedule_action_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onScheduleDeleteSuccessful(ScheduleEntity schedule) {
        if (getActivity() == null) return;

        Timber.d("scheduleDeleted");
        setRetainObject(null);
        DialogHelper.dismissDialogFragment(getActivity(), this, TAG_PROGRESS);

        // The application context is used for the load. The reloaded list is filtered down to this
        // commandable before the hook runs.
        DatabaseUtil.loadSchedules(getActivity().getApplicationContext(), new DatabaseUtil.ScheduleLoadListener() {
            @Override
            public void onSchedulesLoaded(ArrayList<ScheduleEntity> allSchedules) {
                onDeleteScheduleDone(CommandableUtils.filterSchedulesForCommandable(allSchedules, getCommandable()));
            }

            @Override
            public void onScheduleLoadingFailed() {
                Timber.d("onScheduleLoadingFailed");
                onDeleteScheduleDone(null);
            }
        });
    }

    @Override
    public void onScheduleDeleteFailed() {
        if (getActivity() == null) return;

        setRetainObject(null);
        DialogHelper.dismissDialogFragment(getActivity(), this, TAG_PROGRESS);
        // Delete failures get a short toast, while set failures show a long one.
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.message_could_not_delete_schedule), Toast.LENGTH_SHORT).show();
    }
}
