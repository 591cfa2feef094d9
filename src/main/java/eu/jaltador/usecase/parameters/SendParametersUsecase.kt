/*
 * Validates a desired Conf, sends its values to the gateway for a Controller, and saves the
 * returned state in the database. Outcomes go to an optional ResultCounter and an optional
 * listener on the main thread. Both are optional so batch senders can count results without a
 * listener. Pending requests are disposed by clear().
 */
package eu.jaltador.usecase.parameters

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.util.ConverterUtils
import eu.jaltador.common.util.ResultCounter
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.entity.StateDAO
import eu.jaltador.usecase.gateway.ParametersGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Locale

class SendParametersUsecase(private val databaseWrapper: DatabaseWrapper,
                            private val gw: ParametersGateway) {

    interface Listener {
        fun onSendParametersSuccess(parameters: Conf)

        fun onSendParametersFailed()
    }

    private val subscriptions = CompositeDisposable()

    fun clear() {
        subscriptions.clear()
    }

    // TODO Split this to simpler methods
    fun sendParameters(commandable: Commandable,
                       desiredState: Conf?,
                       resultCounter: ResultCounter?,
                       l: Listener?) {

        // A null desiredState, power or mode ends the call at once, counting a failure and
        // notifying the listener, so nothing reaches the gateway.
        if (desiredState?.power == null || desiredState?.mode == null) {
            Timber.d("sendParameters conf null")
            resultCounter?.countFailure()
            l?.onSendParametersFailed()

            return
        }

        // Only a Controller sends a request; for any other Commandable the method returns with no
        // count or callback.
        when (commandable) {
            is Controller -> {

                // Text values are lowercased with the default locale. Power and mode are non-null
                // because of the check above, and targetTemp is converted by ConverterUtils only
                // when present.
                gw.setParameters(
                        id = commandable.id,
                        cid = commandable.cid,
                        hwId = commandable.hwid,
                        power = desiredState?.power?.lowercase(Locale.getDefault())!!,
                        mode = desiredState.mode?.lowercase(Locale.getDefault())!!,
                        fanSpeed = desiredState.fanSpeed?.lowercase(Locale.getDefault()),
                        targetTemp = desiredState.targetTemp?.run { ConverterUtils.prepValueForSend(desiredState.targetTemp, commandable, desiredState, true) },
                        airSwing = desiredState.airSwing?.lowercase(Locale.getDefault()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resp ->
                    Timber.d("onSendParametersRequestSuccess(), resp: %s", resp)
                    // Success is counted and reported only when saving the returned state gives an
                    // id other than -1; otherwise neither the counter nor the listener is called.
                    val id = databaseWrapper.saveConfStatus(StateDAO.confToStateDAO(resp))
                    if (id != -1L) {
                        resultCounter?.countSuccess()
                        l?.onSendParametersSuccess(resp)
                    }

                }, { e ->
                    Timber.e(e, "onSendParametersRequestFailed()")
                    resultCounter?.countFailure()
                    l?.onSendParametersFailed()
                }).run { subscriptions.add(this) }
            }
        }
    }
}
