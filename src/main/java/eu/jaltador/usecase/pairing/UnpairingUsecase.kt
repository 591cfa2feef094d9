/*
 * Unpairs a controller through the gateway and reports success or an error code to a listener on
 * the Android main thread, with the work done on the io scheduler. One overload first looks up the
 * pairing id from a cid and a hardware id, and the other takes the pairing id directly. Running
 * requests are held in a composite disposable until clear() is called.
 */
package eu.jaltador.usecase.pairing

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.usecase.gateway.pairing.ControllerPairingGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class UnpairingUsecase(
    private val gw: ControllerPairingGateway,
    private val getPairingIdUsecase: GetPairingIdUsecase
) {

    private val subscriptions = CompositeDisposable()

    fun clear() {
        subscriptions.clear()
    }

    /**
     * Looks up the pairing id and then unpairs with it. A failure in either step reaches the same
     * error handler.
     */
    fun startUnpairing(cid: String, hwId: String, listener: UnPairingListener?) {
        subscriptions.add(
            getPairingIdUsecase.execute(cid, hwId)
                .flatMap { pairingId ->
                    gw.unpairController(pairingId)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        listener?.onUnpairSuccessful()
                    },
                    { t: Throwable ->
                        Timber.e(t, "startUnpairing failed")
                        // Codes from an error response are passed on as they are, and any other
                        // failure is reported as -1.
                        if (t is JaltaDorException) {
                            listener?.onUnpairFailed((t.errorResponse!!.errorCode))
                        } else {
                            listener?.onUnpairFailed(-1)
                        }
                    }
                )
        )
    }

    /**
     * Skips the lookup when the caller already holds the pairing id. Its error mapping matches the
     * other overload.
     */
    fun startUnpairing(pairingId: String, listener: UnPairingListener?) {
        subscriptions.add(
            gw.unpairController(pairingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        listener?.onUnpairSuccessful()
                    },
                    { t: Throwable ->
                        Timber.e(t, "startUnpairing failed")
                        if (t is JaltaDorException) {
                            listener?.onUnpairFailed((t.errorResponse!!.errorCode))
                        } else {
                            listener?.onUnpairFailed(-1)
                        }
                    }
                )
        )
    }

    interface UnPairingListener {
        fun onUnpairSuccessful()
        fun onUnpairFailed(errorCode: Int)
    }
}
