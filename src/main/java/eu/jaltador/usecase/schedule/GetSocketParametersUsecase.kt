/*
 * Reads live electrical readings of a smart socket through the gateway and, when they differ from
 * what the socket object holds, updates that object and persists it. The request is addressed by
 * the controller's cid and hwid plus the expansion hardware id, subscribed on io and observed on
 * main. Unchanged readings produce an immediate success with stateChanged false. Changed readings
 * go to a background thread that writes the fields, saves the socket and posts the outcome to the
 * main looper.
 */
package eu.jaltador.usecase.schedule

import android.os.Handler
import android.os.Looper
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.entity.socket.SmartSocketConfigurationDAO
import eu.jaltador.entity.socket.SmartSocketDAO
import eu.jaltador.entity.socket.SmartSocketParametersDAO
import eu.jaltador.usecase.gateway.ParametersGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class GetSocketParametersUsecase(
    private val databaseWrapper: DatabaseWrapper,
    private val gw: ParametersGateway
) {

    /**
     * clear() disposes pending requests, but a save thread that has already started still runs and
     * may call the listener.
     */
    private val subscriptions = CompositeDisposable()
    var listener: Listener? = null

    fun clear() {
        subscriptions.clear()
    }

    /**
     * controllerId is only passed as the owner to saveSmartSocket; the request itself uses the
     * socket's own controller fields.
     */
    fun getSocketParameters(smartSocket: SmartSocket, controllerId: Long, expansionHwId: String) {
        val cid = smartSocket.controller.cid
        val hwid = smartSocket.controller.hwid

        subscriptions.add(
            gw.getSocketParameters(cid, hwid, expansionHwId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ parameters ->
                    if (smartSocket.current == parameters.current
                        && smartSocket.voltage == parameters.voltage
                        && smartSocket.consumption == parameters.consumption
                        && smartSocket.power == parameters.power
                        && smartSocket.state.equals(parameters.state, ignoreCase = true)) {
                        //Notify listener with no change
                        listener?.onGetSocketParametersSuccess(smartSocket, false)
                    } else {
                        // The comparison above uses exact Double equality and ignores letter case
                        // in state, so a reading whose state differs only in case counts as
                        // unchanged.
                        Thread {
                            // The socket object is mutated before saving, so the caller's instance
                            // carries the new readings even if the save fails.
                            smartSocket.state = parameters.state
                            smartSocket.voltage = parameters.voltage
                            smartSocket.current = parameters.current
                            smartSocket.power = parameters.power
                            smartSocket.consumption = parameters.consumption

                            val savedSocketId = databaseWrapper.saveSmartSocket(
                                SmartSocketDAO.smartSocketToDAO(smartSocket),
                                SmartSocketParametersDAO.socketToParametersDAO(smartSocket),
                                SmartSocketConfigurationDAO.socketToConfigurationDAO(smartSocket),
                                controllerId
                            )

                            // The returned id is assigned even when it is -1, which is the value
                            // treated below as a failed save.
                            smartSocket.id = savedSocketId

                            val uiHandler = Handler(Looper.getMainLooper())
                            uiHandler.post {
                                // The listener is checked again on the main thread. If it was
                                // cleared in the meantime, the outcome is dropped even though the
                                // database was already written.
                                if (listener != null) {
                                    if (savedSocketId != -1L) {
                                        //Socket saved do db
                                        listener?.onGetSocketParametersSuccess(smartSocket, true)
                                    } else {
                                        //Failed to save socket to db
                                        listener?.onGetSocketParametersFailed(parameters.voltage, parameters.current, parameters.power)
                                    }
                                }
                            }
                        }.start()
                    }
                }, { error ->
                    Timber.e(error, "getSocketParameters")
                    // Gateway errors report all three readings as 0.0, whereas a failed save
                    // reports the fetched values.
                    listener?.onGetSocketParametersFailed(0.0, 0.0, 0.0)
                })
        )
    }

    interface Listener {
        fun onGetSocketParametersSuccess(smartSocket: SmartSocket, stateChanged: Boolean)
        fun onGetSocketParametersFailed(voltage: Double, current: Double, power: Double)
    }
}
