/*
 * Fetches the schedules of a WiFi controller or a smart socket through the gateway, mirrors them
 * into the local database and then hands them to the listener. getSchedule picks one of two
 * near-identical pipelines. Each one requests schedules on the io scheduler and fixes their owner
 * id and device type on the main thread. It then starts a plain background thread that saves the
 * received schedules and deletes stored ones no longer reported. The outcome is posted back to the
 * main looper as a copy of the received list, while request failures go straight to the listener.
 */
package eu.jaltador.usecase.schedule

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.ScheduleEntity
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.common.enums.CommandableType
import eu.jaltador.common.enums.ControllerType
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.entity.ScheduleDAO
import eu.jaltador.entity.StateDAO
import eu.jaltador.usecase.gateway.ScheduleGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class GetScheduleUsecase(
        private val databaseWrapper: DatabaseWrapper,
        private val gw: ScheduleGateway
) {

    /**
     * Holds every pending gateway request, and clear() disposes them while leaving the container
     * usable for later calls. The background database threads are not tracked here, so they keep
     * running after clear() and can still reach the listener.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Read when each callback fires, not when the request starts. If it is null at that moment,
     * results and failures are discarded, but the database updates still happen.
     */
    var listener: GetScheduleListener? = null

    companion object {
        /**
         * Monitor shared by all instances through the companion object and used by both request
         * pipelines.
         */
        private val lockScheduleUpdates = Any()
    }

    fun clear() {
        subscriptions.clear()
    }

    /**
     * Any commandable whose controllerType is not WIFI must be a SmartSocket, because the else
     * branch casts it and would throw ClassCastException otherwise.
     */
    fun getSchedule(commandable: Commandable) {
        if (ControllerType.WIFI == commandable.controllerType) {
            initControllerSchedulesRequest(commandable)
        } else {
            initSocketSchedulesRequest(commandable as SmartSocket)
        }
    }

    /**
     * Same steps as initControllerSchedulesRequest, except that stored schedules come from
     * loadSchedulesForSmartSocket and the received ones are tagged SMART_SOCKET. Reconciliation
     * changes must be made in both pipelines.
     */
    private fun initSocketSchedulesRequest(commandable: SmartSocket) {
        subscriptions.add(
                gw.getSocketSchedules(commandable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ allSchedules ->
                            for (schedule in allSchedules) {
                                // A commandableId of -1 marks a schedule without an owner. It is
                                // set to the requested socket's id so that the id checks below
                                // treat it as this socket's schedule.
                                if (schedule.commandableId == -1L) {
                                    schedule.commandableId = commandable.id
                                }
                                schedule.deviceType = CommandableType.SMART_SOCKET
                            }
                            Timber.d("onGetScheduleSuccessful")
                            synchronized(lockScheduleUpdates) {
                                val oldSchedules = ArrayList<ScheduleDAO>() // fetch old states from db
                                val uiHandler = Handler(Looper.getMainLooper()) // creating Handler to run control back on UI thread
                                // Database work runs on a new thread because this callback already
                                // runs on the main thread after observeOn.
                                Thread {
                                    oldSchedules.addAll(databaseWrapper.loadSchedulesForSmartSocket(commandable))
                                    // first iterate new states and check their validity
                                    for (receivedSchedule in allSchedules) {
                                        // Schedules owned by another commandable are not saved,
                                        // but they are still included in the list later passed to
                                        // the listener.
                                        if (commandable.id != receivedSchedule.commandableId) {
                                            Timber.w("UpdateSchedules - Schedule for unknown socket %s ignoring!", receivedSchedule.commandableId)
                                            continue
                                        }
                                        databaseWrapper.saveSchedule(ScheduleDAO.scheduleToScheduleDAO(receivedSchedule),
                                                StateDAO.wifiCommandToStateDAO(receivedSchedule.scheduleCommand))
                                    }
                                    // now we got all new states, time to remove old (deleted) schedules
                                    for (oldSchedule in oldSchedules) {
                                        // Only stored rows owned by the requested socket are
                                        // candidates for deletion; any other row is left
                                        // untouched.
                                        if (commandable.id != oldSchedule.commandableId) { // schedule was not fetched, so we have not confirmed it's state
                                            Timber.w("UpdateSchedules - Will not touch schedule %s, we didn't confirm it's state!", oldSchedule)
                                            continue
                                        }
                                        var foundedScheduleInNewOnes = false
                                        // iterate received state to match local
                                        for (receivedSchedule in allSchedules) {
                                            // Matching is by scheduleId through TextUtils.equals,
                                            // which also counts two null ids as equal. Example:
                                            // received ids A and B, stored ids A and C; A and B
                                            // are saved, A is kept, and C is deleted.
                                            if (!TextUtils.equals(oldSchedule.scheduleId, receivedSchedule.scheduleId)) {
                                                continue
                                            }
                                            Timber.d("UpdateSchedules - schedule %s exists", receivedSchedule.scheduleId)
                                            foundedScheduleInNewOnes = true
                                            break
                                        }
                                        // schedule not found by ID, delete it !
                                        if (!foundedScheduleInNewOnes) {
                                            Timber.d("UpdateSchedules - schedule %s does not exist, deleting", oldSchedule.scheduleId)
                                            // Deletion uses the database row id of the stored
                                            // schedule, not its scheduleId.
                                            databaseWrapper.deleteSchedule(oldSchedule.id)
                                        }
                                    }
                                    // post result on UI thread
                                    uiHandler.post { listener?.onGetScheduleSuccessful(ArrayList(allSchedules)) }
                                }.start()
                            }
                        }, {
                            Timber.d("onGetScheduleFailed")
                            // Runs on the main thread. The error itself is neither logged nor
                            // forwarded; the listener only receives the failure signal.
                            listener?.onGetScheduleFailed()
                        }))
    }

    /**
     * Controller variant of the socket pipeline; received schedules are tagged CONTROLLER.
     */
    private fun initControllerSchedulesRequest(commandable: Commandable) {
        subscriptions.add(
                gw.getSchedules(commandable)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ allSchedules ->
                            for (schedule in allSchedules) {
                                if (schedule.commandableId == -1L) {
                                    schedule.commandableId = commandable.id
                                }
                                schedule.deviceType = CommandableType.CONTROLLER
                            }
                            Timber.d("onGetScheduleSuccessful")
                            synchronized(lockScheduleUpdates) {
                                val oldSchedules = ArrayList<ScheduleDAO>() // fetch old states from db
                                val uiHandler = Handler(Looper.getMainLooper()) // creating Handler to run control back on UI thread
                                Thread {
                                    // Stored schedules are loaded only when the commandable is a
                                    // Controller. For any other commandable the list stays empty,
                                    // so nothing is deleted and the received schedules are only
                                    // saved.
                                    if (commandable is Controller) {
                                        oldSchedules.addAll(databaseWrapper.loadSchedulesForController(commandable))
                                    }
                                    // first iterate new states and check their validity
                                    for (receivedSchedule in allSchedules) {
                                        // As in the socket pipeline, schedules for another owner
                                        // are skipped here but still reported to the listener.
                                        if (commandable.id != receivedSchedule.commandableId) {
                                            Timber.w("UpdateSchedules - Schedule for unknown controller %s ignoring!", receivedSchedule.commandableId)
                                            continue
                                        }
                                        databaseWrapper.saveSchedule(ScheduleDAO.scheduleToScheduleDAO(receivedSchedule),
                                                StateDAO.wifiCommandToStateDAO(receivedSchedule.scheduleCommand))
                                    }
                                    // now we got all new states, time to remove old (deleted) schedules
                                    for (oldSchedule in oldSchedules) {
                                        if (commandable.id != oldSchedule.commandableId) { // schedule was not fetched, so we have not confirmed it's state
                                            Timber.w("UpdateSchedules - Will not touch schedule %s, we didn't confirm it's state!", oldSchedule)
                                            continue
                                        }
                                        var foundedScheduleInNewOnes = false
                                        // iterate received state to match local
                                        for (receivedSchedule in allSchedules) {
                                            // Same matching as the socket pipeline: equal
                                            // scheduleIds, including two nulls, keep the stored
                                            // row, and any stored row with no match is removed by
                                            // its row id.
                                            if (!TextUtils.equals(oldSchedule.scheduleId, receivedSchedule.scheduleId)) {
                                                continue
                                            }
                                            Timber.d("UpdateSchedules - schedule %s exists", receivedSchedule.scheduleId)
                                            foundedScheduleInNewOnes = true
                                            break
                                        }
                                        // schedule not found by ID, delete it !
                                        if (!foundedScheduleInNewOnes) {
                                            Timber.d("UpdateSchedules - schedule %s does not exist, deleting", oldSchedule.scheduleId)
                                            databaseWrapper.deleteSchedule(oldSchedule.id)
                                        }
                                    }
                                    // post result on UI thread
                                    uiHandler.post { listener?.onGetScheduleSuccessful(ArrayList(allSchedules)) }
                                }.start()
                            }
                        }, {
                            Timber.d("onGetScheduleFailed")
                            // Failure is reported on the main thread without the error itself.
                            listener?.onGetScheduleFailed()
                        }))
    }

    /**
     * Both callbacks arrive on the main thread: success through the main-looper Handler, failure
     * through observeOn. The success list is a new ArrayList holding the same entity objects.
     */
    interface GetScheduleListener {
        fun onGetScheduleSuccessful(schedules: ArrayList<ScheduleEntity>)
        fun onGetScheduleFailed()
    }
}
