/*
 * Requests a socket's consumption history from the gateway on an IO thread and reports the list,
 * or a failure, to a listener on the main thread. Each request stays in a CompositeDisposable
 * until clear() disposes it.
 */
package eu.jaltador.usecase.parameters

import eu.jaltador.common.entity.ConsumptionHistory
import eu.jaltador.common.entity.GetParamHistoryInput
import eu.jaltador.usecase.gateway.ParametersGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.ArrayList

/**
 * Retrieves the [ConsumptionHistory] collection of a socket.
 */
class GetSocketParamHistoryUsecase(private val gw: ParametersGateway) {

    interface Listener {
        fun onGetSocketParamHistorySuccess(graphPointType: Int, parameters: ArrayList<ConsumptionHistory>)
        fun onGetSocketParamHistoryFailed()
    }

    var listener: Listener? = null
    private val subscriptions = CompositeDisposable()

    fun clear() {
        subscriptions.clear()
    }

    fun getSocketParamHistory(cid: String,
                              hwId: String,
                              expansionHwid: String,
                              socketHistoryData: GetParamHistoryInput,
                              graphPointType: Int,
                              l: Listener) {

        // Each call replaces the stored listener with l, so a result still pending from an earlier
        // call goes to the newest listener.
        this.listener = l
        val single = gw.getSocketParamHistory(cid, hwId, expansionHwid, socketHistoryData, graphPointType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // graphPointType is echoed back so the caller can tell which graph a result belongs to,
        // and the history list is copied into a new ArrayList.
        subscriptions.add(single.subscribe(
            { resp ->
                listener?.onGetSocketParamHistorySuccess(
                    graphPointType,
                    ArrayList(resp.consumptionHistory)
                )
            },
            { e ->
                Timber.e(e, "getSocketParamHistory")
                listener?.onGetSocketParamHistoryFailed()
            }
        ))
    }
}
