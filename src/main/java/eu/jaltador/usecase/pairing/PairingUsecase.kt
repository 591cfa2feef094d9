/*
 * Pairs a controller by hardware id through the gateway, saves the returned pairing locally, then
 * reports the result to the optional listener on the Android main thread. Gateway and save work
 * run on the io scheduler. Each started pairing is held in the composite disposable until clear()
 * is called.
 */
package eu.jaltador.usecase.pairing

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.Pairing
import eu.jaltador.usecase.gateway.pairing.ControllerPairingGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PairingUsecase(
    private val gw: ControllerPairingGateway,
    val savePairingUsecase: SavePairingUsecase
) {

    private val subscriptions = CompositeDisposable()
    var listener: PairingListener? = null

    fun startPairing(hwid: String) {
        subscriptions.add(
            gw.pairController(hwid)
                .flatMap { pairing ->
                    savePairingUsecase.execute(pairing).toSingleDefault(pairing)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pairing ->
                    listener?.onPairingSuccessful(pairing)
                }, { t: Throwable ->
                    Timber.e(t, "onPairingFailed")
                    // Errors that carry an error response pass on its code and message. Any other
                    // failure reports code 0 with the throwable's own message.
                    if (t is JaltaDorException) {
                        listener?.onPairingFailed(t.errorResponse!!.errorCode, t.errorResponse!!.errorMessage)
                    } else {
                        listener?.onPairingFailed(0, t.message)
                    }
                })
        )
    }

    /**
     * Disposes running pairings so no listener callback fires afterwards, while the composite
     * stays usable for new calls.
     */
    fun clear() {
        subscriptions.clear()
    }

    interface PairingListener {
        fun onPairingSuccessful(pairing: Pairing)
        fun onPairingFailed(errorCode: Int, message: String?)
    }
}
