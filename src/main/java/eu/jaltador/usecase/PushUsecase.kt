/*
 * Registers and unregisters a push token for a cid and hardware id through the gateway, running
 * each call on the io scheduler and answering on the main thread. Registration results go to the
 * public listener field, which is read only when the result arrives. clear nulls that field and
 * disposes every pending call, so neither kind of callback fires afterwards.
 */
package eu.jaltador.usecase

import eu.jaltador.usecase.gateway.PushGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PushUsecase (private val gw: PushGateway) {
    interface Listener {
        fun onSetPushTokenSuccessful()
        fun onSetPushTokenFailed()
    }
    interface UnregisterPushListener {
        fun onUnregisterPushTokenSuccessful()
        fun onUnregisteredPushTokenFailed()
    }
    var listener: Listener? = null
    private val subscriptions = CompositeDisposable()

    fun clear() {
        listener = null
        subscriptions.clear()
    }

    fun setPushToken(cid: String, hwId: String, token: String) {
        subscriptions.add(
            gw.registerPushToken(cid, hwId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener?.onSetPushTokenSuccessful() }, { listener?.onSetPushTokenFailed() })
        )
    }

    /**
     * The listener parameter shadows the field, so unregister results go only to the caller's
     * listener, which clear() does not null.
     */
    fun unregisterPushToken(cid: String, hwId: String, listener: UnregisterPushListener?) {
        subscriptions.add(
            gw.unregisterPushToken(cid, hwId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener?.onUnregisterPushTokenSuccessful() }, { listener?.onUnregisteredPushTokenFailed() })
        )
    }
}
