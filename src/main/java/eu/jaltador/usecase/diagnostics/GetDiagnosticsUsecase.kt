/*
 * Asks the gateway for a device's diagnostics on an IO thread. Back on the Android main thread, it
 * stamps the returned Version with the controller id, the current time and the device type, saves
 * it to the database and reports it to the listener. Smart sockets use a separate gateway call
 * that also takes the socket hardware id. All requests share one CompositeDisposable, so
 * cancelRequest drops every request still in flight along with its callbacks.
 */
package eu.jaltador.usecase.diagnostics

import eu.jaltador.common.entity.Version
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.entity.DiagnosticsDAO
import eu.jaltador.usecase.gateway.DiagnosticsGateway

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import java.util.Date

class GetDiagnosticsUsecase(
    internal val databaseWrapper: DatabaseWrapper,
    private val gw: DiagnosticsGateway
) {

    /**
     * Holds every pending request. Clearing disposes them but keeps the container usable for later
     * calls.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Replaced on each getDiagnostics call, so an earlier request still in flight reports to the
     * newest listener.
     */
    var listener: Listener? = null

    fun cancelRequest() {
        subscriptions.clear()
    }

    fun getDiagnostics(
        cid: String,
        hwId: String,
        versionControllerId: Long,
        deviceType: Int,
        smartSocketHwId: String?,
        l: Listener?
    ) {
        listener = l
        // Only the smart socket device type goes to the socket request; every other value uses the
        // general request.
        if (Version.DEVICE_TYPE_SMART_SOCKET == deviceType) {
            initiateSocketRequest(cid, hwId, versionControllerId, deviceType, smartSocketHwId)
        } else {
            initiateRequest(cid, hwId, versionControllerId, deviceType)
        }
    }

    private fun initiateRequest(cid: String, hwId: String, versionControllerId: Long, deviceType: Int) {
        subscriptions.add(
            gw.getDiagnostics(cid, hwId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The record saved to the database and the Version handed to the listener
                        // are built from the same object after these three fields are set.
                        it.controllerId = versionControllerId
                        it.datetime = Date()
                        it.deviceType = deviceType
                        databaseWrapper.saveVersion(DiagnosticsDAO.versionToDiagnosticsDAO(it))
                        listener?.onGetDiagnosticsSuccess(it)
                    },
                    {
                        // The error is logged, nothing is saved, and the listener is told of the
                        // failure without details.
                        Timber.e(it, "onGetDiagnosticsFailed")
                        listener?.onGetDiagnosticsFailed()
                    }
                )
        )
    }

    private fun initiateSocketRequest(
        cid: String,
        hwId: String,
        versionControllerId: Long,
        deviceType: Int,
        smartSocketHwId: String?
    ) {
        subscriptions.add(
            gw.getSocketDiagnostics(cid, hwId, smartSocketHwId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        it.controllerId = versionControllerId
                        it.datetime = Date()
                        it.deviceType = deviceType
                        databaseWrapper.saveVersion(DiagnosticsDAO.versionToDiagnosticsDAO(it))
                        if (listener != null) {
                            listener!!.onGetDiagnosticsSuccess(it)
                        }
                    },
                    {
                        Timber.e(it, "onGetDiagnosticsFailed")
                        listener?.onGetDiagnosticsFailed()
                    }
                )
        )
    }

    interface Listener {
        fun onGetDiagnosticsFailed()

        fun onGetDiagnosticsSuccess(version: Version)
    }
}
