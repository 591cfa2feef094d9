/*
 * Wraps SetScheduleUsecase to set one schedule for one commandable and report the outcome to a
 * listener. The constructor registers this helper as the use case's listener, so results arrive
 * through onSetScheduleSuccessful and onSetScheduleFailed. doRequest must run first, since the
 * success handler reads the commandable and response list it sets.
 */
package eu.jaltador.android.util;

import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.usecase.schedule.SetScheduleUsecase;

import java.util.ArrayList;

import timber.log.Timber;

public class SetSchedulesHelper implements SetScheduleUsecase.SetScheduleListener {

    private SetSchedulesHelperListener listener;

    private ArrayList<ScheduleEntity> responses;

    private SetScheduleUsecase usecase;

    private Commandable commandable;

    public SetSchedulesHelper() {
        this.usecase = UseCaseProviderKt.provideSetScheduleUsecase();
        usecase.setListener(this);
    }

    public void doRequest(Commandable commandable, ScheduleEntity schedule, SetSchedulesHelperListener listener) {
        this.listener = listener;

        // With a null commandable or schedule no request is started for this call; only the
        // listener is stored.
        if (commandable != null && schedule != null) {
            this.commandable = commandable;
            // A fresh list per request, so the success callback normally delivers a single
            // schedule.
            responses = new ArrayList<>();
            startRequestFor(schedule);
        }
    }

    private void startRequestFor(ScheduleEntity schedule) {
        Timber.d("startRequestFor");
        usecase.setSchedule(commandable, schedule);
    }

    public void setListener(SetSchedulesHelperListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the listener first means a result that still arrives is dropped instead of
     * reported.
     */
    public void cancelRequest() {
        this.setListener(null);
        if (usecase != null) {
            usecase.cancel();
        }
    }

    @Override
    public void onSetScheduleSuccessful(ScheduleEntity response, boolean requestOnly) {
        // A null response is still added to the list and reported.
        if (response != null) {
            response.setCommandableId(commandable.getId());
            response.setDeviceType(CommonCommandableUtils.getScheduleDeviceType(commandable));
        }
        responses.add(response);
        if (listener != null) {
            listener.onSetSchedulesRequestSuccess(responses);
        }
    }

    @Override
    public void onSetScheduleFailed(int errorID, long cid) {
        if (listener != null) {
            listener.onSetSchedulesRequestFailed(errorID, cid);
        }
    }

    public interface SetSchedulesHelperListener {
        void onSetSchedulesRequestSuccess(ArrayList<ScheduleEntity> schedules);

        void onSetSchedulesRequestFailed(int errorId, long cid);
    }
}
