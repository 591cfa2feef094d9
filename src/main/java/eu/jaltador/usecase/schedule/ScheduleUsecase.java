/*
 * Stores and reads schedules through a DatabaseWrapper and reports each outcome to a
 * caller-supplied listener before the method returns. Saving splits a ScheduleEntity into a
 * schedule row and a separate state row built from its command. Loading reverses this: it fetches
 * schedule rows, then looks up each row's state by id to rebuild the command on the entity.
 */
package eu.jaltador.usecase.schedule;

import android.content.Context;

import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.ScheduleDAO;
import eu.jaltador.entity.StateDAO;

import java.util.ArrayList;

public class ScheduleUsecase {

    private final DatabaseWrapper databaseWrapper;

    public interface ScheduleSaveListener {
        void onScheduleSaved();

        void onScheduleSavingFailed();
    }

    public interface ScheduleLoadListener {
        void onSchedulesLoaded(ArrayList<ScheduleEntity> scheduleEntities);

        void onScheduleLoadingFailed();
    }

    public ScheduleUsecase(final Context context, final String databaseName, final
    boolean isProtected) {
        databaseWrapper = new DatabaseWrapper(context, databaseName, isProtected);
    }

    public void saveSchedule(final ScheduleEntity scheduleEntity, final ScheduleSaveListener
            listener) {
        // The entity is stored as two parts, the schedule and its command converted to a state; a
        // returned id of -1 marks failure and picks the callback below.
        long id = databaseWrapper.saveSchedule(ScheduleDAO.scheduleToScheduleDAO
                (scheduleEntity), StateDAO.wifiCommandToStateDAO(scheduleEntity.getScheduleCommand
                ()));

        // With a null listener the save still happens and its result is dropped.
        if (listener != null) {
            if (id != -1) {
                listener.onScheduleSaved();
            } else {
                listener.onScheduleSavingFailed();
            }
        }
    }

    public void loadAllSchedules(final ScheduleLoadListener listener) {
        ArrayList<ScheduleDAO> scheduleDAOs = databaseWrapper.loadSchedules();
        // For all schedules, an empty or null result is not an error: the listener gets an empty
        // list, unlike the controller and socket loads below.
        if (scheduleDAOs != null && scheduleDAOs.size() > 0) {
            listener.onSchedulesLoaded(getSchedulesWithWifiCommand(scheduleDAOs));
        } else {
            listener.onSchedulesLoaded(new ArrayList<ScheduleEntity>());
        }
    }

    public void loadControllerSchedules(final Controller controller, final ScheduleLoadListener
            listener) {
        ArrayList<ScheduleDAO> scheduleDAOs = databaseWrapper.loadSchedulesForController
                (controller);
        // No schedules for this controller, or a null result, goes to onScheduleLoadingFailed
        // rather than an empty list, so that callback can mean none exist.
        if (scheduleDAOs != null && scheduleDAOs.size() > 0) {
            listener.onSchedulesLoaded(getSchedulesWithWifiCommand(scheduleDAOs));
        } else {
            listener.onScheduleLoadingFailed();
        }
    }

    public void loadSchedulesForSmartSocket(final SmartSocket socket, final ScheduleLoadListener
            listener) {
        ArrayList<ScheduleDAO> scheduleDAOs = databaseWrapper.loadSchedulesForSmartSocket(socket);
        // Same rule as the controller load: nothing found counts as failure.
        if (scheduleDAOs != null && scheduleDAOs.size() > 0) {
            listener.onSchedulesLoaded(getSchedulesWithWifiCommand(scheduleDAOs));
        } else {
            listener.onScheduleLoadingFailed();
        }
    }

    /**
     * @param scheduleDAOs schedule DAOs to convert
     * @return a list of schedule entities with full wifi commands
     */
    private ArrayList<ScheduleEntity> getSchedulesWithWifiCommand(final ArrayList<ScheduleDAO>
                                                                          scheduleDAOs) {
        // Issues one extra state lookup per schedule, so 5 schedules cost 5 state reads after the
        // schedule query.
        ArrayList<ScheduleEntity> scheduleEntities = new ArrayList<>();
        for (ScheduleDAO schedule : scheduleDAOs) {
            StateDAO scheduleStateCommand = databaseWrapper.loadScheduleState(schedule
                    .getScheduleStateId());
            ScheduleEntity scheduleEntity = ScheduleDAO.scheduleDAOtoSchedule(schedule);
            // The command comes from the separately loaded state, not from the schedule DAO
            // conversion.
            scheduleEntity.setScheduleCommand(StateDAO.stateDaoToWifiCommand(scheduleStateCommand));
            scheduleEntities.add(scheduleEntity);
        }
        return scheduleEntities;
    }

}
