/*
 * Requests the alarm settings of one smart socket through the gateway. It hands the under-voltage,
 * over-voltage and over-current values, or a failure, to a listener on the Android main thread.
 * The request runs on the io scheduler, and its subscription is kept so that clear can drop it.
 */
package eu.jaltador.usecase.configuration

import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.common.entity.SocketConfig
import eu.jaltador.usecase.gateway.ConfigurationGateway

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class GetSocketConfigurationUsecase(
    private val gw: ConfigurationGateway,
) {
    private val subscriptions = CompositeDisposable()
    var listener: Listener? = null

    fun clear() {
        subscriptions.clear()
    }

    fun getSocketConfiguration(socket: SmartSocket, listener: Listener) {
        // Each call replaces the stored listener, so a result from an earlier request that is
        // still pending goes to the newest listener.
        this.listener = listener
        // The controller cid, the controller hwid and the socket hwid must all be non-null;
        // otherwise this throws before any request is made.
        val cid = socket.controller.cid!!
        val hwid = socket.controller.hwid!!
        val socketHwid = socket.hwid!!
        val single = gw.getSocketConfiguration(cid, hwid, socketHwid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        subscriptions.add(single.subscribe({ config: SocketConfig ->
            Timber.d("onSetSocketParametersSuccess resp: %s", config)
            this.listener?.onGetSocketConfigurationSuccess(
                config.alarmUnderVoltage,
                config.alarmOverVoltage,
                config.alarmOverCurrent
            )
        }, { error ->
            Timber.e(error, "onSetSocketParametersFailed")
            this.listener?.onGetSocketConfigurationFailed()
        }))
    }

    interface Listener {
        fun onGetSocketConfigurationSuccess(
            alarmUndervoltage: String?,
            alarmOvervoltage: String?,
            alarmOvercurrent: String?
        )

        fun onGetSocketConfigurationFailed()
    }


}
