/*
 * Deletes a schedule remotely through the gateway, then from the local database, and reports the
 * outcome to a listener. deleteSchedule picks the controller path or the socket path by the
 * commandable's type. Both paths run the request on the io scheduler, deliver on the main thread,
 * and keep the subscription in one CompositeDisposable, which cancel clears after dropping the
 * listener.
 */
package eu.jaltador.usecase.schedule

import android.os.Process
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.ScheduleEntity
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.usecase.gateway.ScheduleGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class DeleteScheduleUsecase(
        private val databaseWrapper: DatabaseWrapper,
        private val gw: ScheduleGateway
) {

    private val subscriptions = CompositeDisposable()

    /**
     * Every callback reads this field when it fires rather than capturing it, so callbacks that
     * have not yet fired are silenced by cancel.
     */
    var listener: DeleteScheduleListener? = null

    fun cancel() {
        listener = null
        subscriptions.clear()
    }

    fun deleteSchedule(commandable: Commandable, schedule: ScheduleEntity) {
        // A commandable that is neither a Controller nor a SmartSocket gets no request and no
        // callback.
        if (commandable is Controller) {
            createControllerRequest(commandable, schedule)
        } else if (commandable is SmartSocket) {
            createSocketRequest(commandable, schedule)
        }
    }

    private fun createSocketRequest(commandableEntity: SmartSocket, schedule: ScheduleEntity) {
        subscriptions.add(
                gw.deleteSocketSchedule(commandableEntity, schedule.scheduleId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Timber.d("deleteControllerScheduleSuccessful")
                            // The local delete runs on a new low-priority thread, and each result
                            // is posted back to the main thread for the listener.
                            Thread {
                                Thread.currentThread().priority = Thread.MIN_PRIORITY
                                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                                // When the listener is null at this point, the local row is not
                                // deleted, even though the remote delete has already succeeded.
                                listener?.apply {
                                    // Remove the schedule from the local database
                                    if (databaseWrapper.deleteSchedule(schedule.id)) {
                                        AndroidSchedulers.mainThread().scheduleDirect { listener?.onScheduleDeleteSuccessful(schedule) }
                                    } else {
                                        AndroidSchedulers.mainThread().scheduleDirect { listener?.onScheduleDeleteFailed() }
                                    }
                                }
                            }.start()
                        }, {
                            Timber.d("deleteControllerScheduleFailed")
                            // A remote failure leaves the local schedule untouched.
                            listener?.onScheduleDeleteFailed()
                        })
        )
    }

    private fun createControllerRequest(controllerEntity: Controller, schedule: ScheduleEntity) {
        subscriptions.add(
                gw.deleteSchedule(controllerEntity, schedule.scheduleId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Timber.d("deleteControllerScheduleSuccessful")
                            // Unlike the socket path, this path runs the database delete on the
                            // main thread inside the success callback.
                            listener?.apply {
                                // Remove the schedule from the local database
                                if (databaseWrapper.deleteSchedule(schedule.id)) {
                                    listener?.onScheduleDeleteSuccessful(schedule)
                                } else {
                                    listener?.onScheduleDeleteFailed()
                                }
                            }
                        }, {
                            Timber.d("deleteControllerScheduleFailed")
                            listener?.onScheduleDeleteFailed()
                        })
        )
    }

    /**
     * In both paths, callbacks arrive on the main thread.
     */
    interface DeleteScheduleListener {
        fun onScheduleDeleteSuccessful(deletedSchedule: ScheduleEntity)
        fun onScheduleDeleteFailed()
    }
}
