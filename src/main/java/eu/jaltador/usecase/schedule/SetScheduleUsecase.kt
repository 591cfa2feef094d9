/*
 * Creates or updates a schedule on a device through the gateway and reports the outcome to a
 * listener. setSchedule picks a request path by the device type, Controller or SmartSocket, and by
 * whether the schedule already has a non-empty id, which makes the request an update rather than a
 * create. Each request runs on the io scheduler, delivers on the Android main thread and is held
 * in one CompositeDisposable until cancel clears it. Set the listener before calling setSchedule,
 * since results go only to whatever listener is present when they arrive.
 */
package eu.jaltador.usecase.schedule

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.ScheduleEntity
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.usecase.gateway.ScheduleGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SetScheduleUsecase(private val gw: ScheduleGateway) {
    /**
     * Holds every pending request so cancel can dispose them together; clear, unlike dispose,
     * keeps the container usable, so setSchedule can be called again after cancel.
     */
    private val subscriptions = CompositeDisposable()
    var listener: SetScheduleListener? = null

    /**
     * isUpdate is true when an existing schedule was updated and false when a new one was created.
     * errorCode comes from the server error response, or is -1 for any other failure, and
     * commandableId is the id of the device the request targeted.
     */
    interface SetScheduleListener {
        fun onSetScheduleSuccessful(respSchedule: ScheduleEntity, isUpdate: Boolean)
        fun onSetScheduleFailed(errorCode: Int, commandableId: Long)
    }

    /**
     * Drops the listener and then disposes all pending requests, so no result or error reaches a
     * caller that has cancelled.
     */
    fun cancel() {
        listener = null
        subscriptions.clear()
    }

    /**
     * A Commandable of any other type starts no request and triggers no callback at all.
     */
    fun setSchedule(commandable: Commandable, schedule: ScheduleEntity) {
        if (commandable is Controller) {
            initControllerRequest(commandable, schedule)
        } else if (commandable is SmartSocket) {
            initSocketRequest(commandable, schedule)
        }
    }

    /**
     * Socket requests go through the socket-specific gateway calls; an update is addressed by the
     * socket's own hwid, while a create is addressed by its controller's hwid.
     */
    private fun initSocketRequest(commandable: SmartSocket, schedule: ScheduleEntity) {
        // A schedule that already has an id is updated, otherwise it is created
        if (schedule.scheduleId != null && schedule.scheduleId.isNotEmpty()) {
            subscriptions.add(gw.updateSocketSocketSchedule(commandable.hwid, commandable, schedule)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        timber.log.Timber.d("onGetSchedulesSuccessful")
                        listener?.onSetScheduleSuccessful(it, true)
                    }, { e ->
                        timber.log.Timber.d("onGetSchedulesFailed")
                        // With no listener attached, the error is dropped without being reported.
                        if (listener != null) {
                            if (e is JaltaDorException) {
                                listener!!.onSetScheduleFailed(e.errorResponse!!.errorCode, commandable.id)
                            } else {
                                // Errors that are not a JaltaDorException carry no server error
                                // code, so -1 is reported in its place.
                                listener!!.onSetScheduleFailed(-1,commandable.id)
                            }
                        }
                    }))
        } else {
            subscriptions.add(gw.setSocketSocketSchedule(commandable.controller.hwid, commandable, schedule)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        timber.log.Timber.d("setSocketSocketScheduleSuccess")
                        listener?.onSetScheduleSuccessful(it, false)
                    }, { e ->
                        timber.log.Timber.d("setSocketSocketScheduleFailed")
                        if (listener != null) {
                            if (e is JaltaDorException) {
                                listener!!.onSetScheduleFailed(e.errorResponse!!.errorCode, commandable.id)
                            } else {
                                listener!!.onSetScheduleFailed(-1,commandable.id)
                            }
                        }
                    }))
        }
    }

    /**
     * Controller requests pass the controller itself to the gateway, with no separate hwid
     * argument.
     */
    private fun initControllerRequest(commandable: Controller, schedule: ScheduleEntity) {
        // A schedule that already has an id is updated, otherwise it is created
        if (schedule.scheduleId != null && schedule.scheduleId.isNotEmpty()) {
            subscriptions.add(gw.updateSchedule(commandable, schedule)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        timber.log.Timber.d("onGetSchedulesSuccessful")
                        listener?.onSetScheduleSuccessful(it, true)
                    }, { e ->
                        timber.log.Timber.d("onGetSchedulesFailed")
                        if (listener != null) {
                            if (e is JaltaDorException) {
                                listener!!.onSetScheduleFailed(e.errorResponse!!.errorCode, commandable.id)
                            } else {
                                listener!!.onSetScheduleFailed(-1,commandable.id)
                            }
                        }
                    }))
        } else {
            subscriptions.add(gw.setSchedule(commandable, schedule)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        timber.log.Timber.d("onGetSchedulesSuccessful")
                        // false marks the result as a newly created schedule rather than an
                        // update.
                        listener?.onSetScheduleSuccessful(it, false)
                    }, { e ->
                        timber.log.Timber.d("onGetSchedulesFailed")
                        if (listener != null) {
                            if (e is JaltaDorException) {
                                listener!!.onSetScheduleFailed(e.errorResponse!!.errorCode, commandable.id)
                            } else {
                                listener!!.onSetScheduleFailed(-1,commandable.id)
                            }
                        }
                    }))
        }
    }
}
