/*
 * Fetches a controller's expansion list through the gateway on the io scheduler and reports it to
 * a listener on the main thread; one request at a time is kept, and clear() cancels it.
 */
package eu.jaltador.usecase.expansion

import eu.jaltador.common.entity.Expansion
import eu.jaltador.common.util.dispose
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.gateway.ExpansionGateway
import io.reactivex.disposables.Disposable
import timber.log.Timber

class GetExpansionUsecase(private val gateway: ExpansionGateway) {

    interface Listener {
        fun onGetExpansionsSuccess(expansions: ArrayList<Expansion>, cid: String)

        fun onGetExpansionsFailed()
    }

    private var disposable: Disposable? = null

    fun getExpansions(cid: String, hwid: String, listener: Listener) {
        // Cancels the earlier request first, so its late answer never reaches a listener.
        dispose(disposable)
        disposable = gateway.getExpansionsList(cid, hwid)
            .compose(singleSchedulers())
            .subscribe({ listener.onGetExpansionsSuccess(ArrayList(it), cid) }, {
                Timber.e(it, "getExpansions")
                listener.onGetExpansionsFailed()
            })
    }

    fun clear() = dispose(disposable)
}
