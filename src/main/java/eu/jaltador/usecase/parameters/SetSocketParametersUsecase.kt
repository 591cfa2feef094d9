/*
 * Sends a new state for a smart socket through the gateway, using its controller's cid and hwid,
 * on an IO thread. The socket's returned readings are then passed to a listener on the main
 * thread. Failures are logged and reported without details.
 */
package eu.jaltador.usecase.parameters

import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.usecase.gateway.ParametersGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.ArrayList

class SetSocketParametersUsecase(private val gw: ParametersGateway) {
    interface Listener {
        fun onSetSocketParametersSuccess(
            state: String,
            voltage: Double,
            current: Double,
            power: Double,
            consumption: Double,
            errors: ArrayList<String>
        )

        fun onSetSocketParametersFailed()
    }

    /**
     * Results go to whatever listener is set when the response arrives on the main thread; if it
     * is null they are dropped.
     */
    var listener: Listener? = null
    private val subscriptions = CompositeDisposable()

    fun setSocketParameters(smartSocket: SmartSocket, state: String) {
        val single =
            gw.setSocketParameters(smartSocket.controller.cid, smartSocket.controller.hwid, smartSocket, state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        subscriptions.add(single.subscribe(
            { parameters ->
                Timber.d("onSetSocketParametersSuccess resp: %s", parameters)
                // The readings are unpacked from the response, and errors are copied into a new
                // ArrayList to match the callback signature.
                listener?.onSetSocketParametersSuccess(
                    parameters.state,
                    parameters.voltage,
                    parameters.current,
                    parameters.power,
                    parameters.consumption,
                    ArrayList(parameters.errors)
                )
            },
            { e ->
                Timber.e(e, "onSetSocketParametersFailed")
                listener?.onSetSocketParametersFailed()
            }
        ))
    }

    /**
     * Disposes pending requests so no callback fires after this.
     */
    fun clear() {
        subscriptions.clear()
    }
}
