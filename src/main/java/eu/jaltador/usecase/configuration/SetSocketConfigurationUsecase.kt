/*
 * Sends a smart socket's configuration through the gateway for its controller and reports the
 * alarm thresholds from the reply to a listener. The request runs on the io scheduler, and results
 * arrive on the Android main thread. Subscriptions are kept so that clear() can cancel pending
 * requests.
 */
package eu.jaltador.usecase.configuration

import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.usecase.gateway.ConfigurationGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SetSocketConfigurationUsecase(private val gw: ConfigurationGateway) {

    interface Listener {
        fun onSetSocketConfigurationSuccess(alarmUndervoltage: String, alarmOvervoltage: String, alarmOvercurrent: String)
        fun onSetSocketConfigurationFailed()
    }

    /**
     * clear() disposes everything added here but leaves the container usable for later calls.
     */
    private val subscriptions = CompositeDisposable()
    var listener: Listener? = null

    fun clear() {
        subscriptions.clear()
    }

    fun setSocketConfiguration(cid: String, socket: SmartSocket, l: Listener) {
        // The single listener field is replaced on each call, so a result from an earlier pending
        // request goes to the latest listener.
        listener = l
        subscriptions.add(gw.setSocketConfiguration(cid, socket.controller.hwid, socket.hwid, socket)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.d("setSocketConfiguration resp: %s", it)
                    // Safe call: if listener was set to null, the response is only logged.
                    listener?.onSetSocketConfigurationSuccess(
                            it.alarmUnderVoltage,
                            it.alarmOverVoltage,
                            it.alarmOverCurrent
                    )
                }, {
                    Timber.e(it, "onSetSocketConfigurationFailed")
                    listener?.onSetSocketConfigurationFailed()
                })
        )
    }
}
