/*
 * Fetches an IFTTT auth code for a cid and hardware id through the gateway and passes the result
 * to a listener. The gateway call runs on the io scheduler and the callbacks run on the Android
 * main thread. The listener field is read only when the result arrives, so setListener can
 * redirect it and clear drops both the listener and any pending call.
 */
package eu.jaltador.usecase

import eu.jaltador.usecase.gateway.IFTTTGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class IFTTTUsecase(private val gw: IFTTTGateway) {

    interface Listener {
        fun onGetIFTTTSuccessful(authCode: String)
        fun onGetIFTTTFailed()
    }

    private val subscriptions = CompositeDisposable()
    private var listener: Listener? = null

    fun getIFTTT(cid: String?, hwId: String, l1: Listener) {
        this.listener = l1
        subscriptions.add(
            gw.getIFTTT(cid, hwId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.listener?.onGetIFTTTSuccessful(it)
                }, {
                    // The error is logged even when no listener is set.
                    Timber.e(it, "getIFTTTFailed")
                    this.listener?.onGetIFTTTFailed()
                })
        )
    }


    fun setListener(l: Listener?) {
        this.listener = l
    }

    fun clear() {
        listener = null
        subscriptions.clear()
    }
}
