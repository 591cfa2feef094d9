/*
 * Loads the Wi-Fi pump list from PumpGateway and reports it to a Listener, running the request on
 * the io scheduler and the callbacks on the Android main thread.
 */
package eu.jaltador.common.usecase

import eu.jaltador.common.api.response.GetWifiPumpListResponse
import eu.jaltador.common.entity.wifi.WifiPump
import eu.jaltador.common.gateway.PumpGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GetWifiPumpListUseCase(private val listener: Listener, private val gateway: PumpGateway) {

    interface Listener {
        fun onWifiPumpsLoaded(wifiPumpsResponse: GetWifiPumpListResponse, wifiPumps: List<WifiPump>?)
        fun onWifiPumpsLoadingFailed()
    }

    private val subscriptions = CompositeDisposable()

    /**
     * The throwable is dropped, so the listener only learns that loading failed.
     */
    fun getPumpListFromServer() {
        subscriptions.add(
                gateway.getWifiPumpList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            listener.onWifiPumpsLoaded(response.response, response.wifiPumps)
                        }, { throwable ->
                            listener.onWifiPumpsLoadingFailed()
                        })
        )
    }

    /**
     * Disposes every pending request so no listener callback arrives afterward. Clearing, unlike
     * disposing, leaves the container usable for a later getPumpListFromServer call.
     */
    fun clear() {
        subscriptions.clear()
    }
}
