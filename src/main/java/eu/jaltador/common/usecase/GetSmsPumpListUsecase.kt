/*
 * Loads the SMS pump list from PumpGateway and hands the result to a Listener.
 * getSmsPumpListFromServer runs the request on the io scheduler and delivers success or failure on
 * the Android main thread. Each request's subscription goes into one CompositeDisposable, so clear
 * can cancel every pending request.
 */
package eu.jaltador.common.usecase

import eu.jaltador.common.api.response.GetSmsPumpListResponse
import eu.jaltador.common.entity.sms.SMSPump
import eu.jaltador.common.gateway.PumpGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class GetSmsPumpListUsecase(private val listener: Listener,
                            private val gateway: PumpGateway) {

    interface Listener {
        fun onSmsPumpsLoaded(smsPumpsResponse: GetSmsPumpListResponse, smsPumps: List<SMSPump>?)
        fun onSmsPumpsLoadingFailed()
    }

    private val subscriptions = CompositeDisposable()

    fun getSmsPumpListFromServer() {
        subscriptions.add(gateway.getSmsPumpList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    listener.onSmsPumpsLoaded(response.response, response.smsPumps)
                }, { throwable: Throwable? ->
                    Timber.e("onSMSPumpsFailed %s", throwable?.message)
                    listener.onSmsPumpsLoadingFailed()
                })
        )
    }

    fun clear() {
        subscriptions.clear()
    }
}
