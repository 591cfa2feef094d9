/*
 * Fetches a device's configuration from the gateway on an IO thread and delivers it to the
 * listener on the main thread. A commandable id other than -1 tags the response, which is saved as
 * state before the listener sees it. With -1 the response is passed straight through without
 * saving. On error the listener gets a locally built default configuration instead.
 */
package eu.jaltador.usecase.parameters

import eu.jaltador.common.entity.Conf
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.entity.StateDAO
import eu.jaltador.usecase.gateway.ParametersGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Calendar
import java.util.Locale

/**
 * Kept as text because the fallback Conf takes this value as a string, like the other defaults.
 */
private const val DEFAULT_TEMP = "25"

class GetParametersUsecase(
        private val databaseWrapper: DatabaseWrapper,
        private val gw: ParametersGateway
) {

    interface Listener {
        fun onGetParametersSuccess(parameters: Conf)

        fun onGetParametersFailed(createdDefaultConf: Conf)
    }

    var listener: Listener? = null
    /**
     * Holds every pending request so clear() can dispose them and no callback fires afterwards.
     */
    private val subscriptions = CompositeDisposable()

    fun clear() {
        subscriptions.clear()
    }

    fun getParameters(cid: String,
                      hwId: String,
                      isController: Boolean,
                      commandableId: Long) {
        gw.getParameters(cid, hwId, isController, commandableId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resp ->
                    if (commandableId != -1L) {
                        // The listener is only told when one is set and the save returned an id
                        // other than -1, and that stored id is copied onto the response first.
                        resp.controllerId = commandableId

                        val id = databaseWrapper.saveConfStatus(StateDAO.confToStateDAO(resp))
                        if (listener != null && id != -1L) {
                            resp.id = id
                            listener!!.onGetParametersSuccess(resp)
                            return@subscribe
                        }
                    } else {
                        if (listener != null) {
                            // With -1 nothing is saved and the response goes out with controllerId
                            // -1.
                            resp.controllerId = commandableId
                            listener!!.onGetParametersSuccess(resp)
                            return@subscribe
                        }
                    }

                }, { e ->
                    Timber.e(e, "getParametersFailed")
                    listener?.onGetParametersFailed(createDefaultConf(commandableId, isController))
                }).run { subscriptions.add(this) }
    }

    /**
     * The first two id slots are filled by role: isController true with id 7 gives 7 and -1 with
     * the reported-controller type, while false gives -1 and 7 with the group type. The time is
     * the current moment and the rest are fixed defaults.
     */
    private fun createDefaultConf(commandableId: Long, isController: Boolean): Conf {
        return Conf(
                if (isController) commandableId else -1L,
                if (isController) -1L else commandableId,
                if (isController) Conf.TYPE_CONTROLLER_STATUS_REPORTED else Conf.TYPE_GROUP_STATUS,
                Calendar.getInstance(Locale.getDefault()).time,
                "ON",
                "AUTO",
                "AUTO",
                DEFAULT_TEMP,
                Conf.DEFAULT_ROOM_TEMP,
                "OFF",
                Conf.DEFAULT_HUMIDITY
        )
    }

}
