/*
 * Fetches a controller's configuration through the gateway, turns the response into a Setup
 * stamped with the current time, and saves it through the database wrapper. execute returns a lazy
 * Completable that stores the setup unsanitized. Both getConfiguration overloads pass the setup
 * through SanitizeConfigurationUsecase, run the request on the io scheduler and report back to the
 * listener on the Android main thread. Their subscriptions share one CompositeDisposable, so clear
 * should be called when the caller goes away; clear leaves the container usable for later calls.
 * If no listener is set when the response arrives, the result is dropped without notice.
 */
package eu.jaltador.usecase.configuration

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.ConfigurationResponse
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.util.ConfigurationUtils
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.entity.controller.ControllerConfigurationDAO
import eu.jaltador.usecase.gateway.ConfigurationGateway

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

class GetConfigurationUsecase(
    private val databaseWrapper: DatabaseWrapper,
    private val gw: ConfigurationGateway,
    private val sanitizeConfigurationUsecase: SanitizeConfigurationUsecase
) {
    /**
     * Holds only the getConfiguration subscriptions; the Completable returned by execute is
     * subscribed by its caller and is not tracked here.
     */
    private val subscriptions = CompositeDisposable()
    var listener: Listener? = null

    fun clear() {
        subscriptions.clear()
    }

    // Stores the fetched configuration as is, without sanitizing it
    fun execute(cid: String, hwId: String, controllerId: Long): Completable {
        // Nothing runs until the returned Completable is subscribed, and no scheduler is set, so
        // the request and the save run wherever the caller subscribes.
        return gw.getConfiguration(cid, hwId)
            .flatMapCompletable {
                Completable.fromCallable {
                    val setup =
                        ConfigurationUtils.fromConfigurationResp(controllerId, Date(), it)
                    databaseWrapper.saveControllerConfiguration(
                        ControllerConfigurationDAO.setupToControllerConfigurationDAO(
                            setup,
                            it.manufacturerId,
                            it.modelId
                        )
                    )
                }
            }
    }

    fun getConfiguration(cid: String, hwId: String, controllerId: Long) {
        val single = gw.getConfiguration(cid, hwId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        subscriptions.add(single.subscribe({ response ->
            val setup =
                mapResponseToSetup(controllerId, response)
            // saveControllerConfiguration signals a failed write with -1, which is reported as
            // error code 0; any other return value counts as success.
            if (databaseWrapper.saveControllerConfiguration(
                    ControllerConfigurationDAO.setupToControllerConfigurationDAO(
                        setup,
                        response.manufacturerId,
                        response.modelId
                    )
                ) != -1L
            ) {
                listener?.onGetConfigurationSuccess(setup, response.manufacturerId, response.modelId)
            } else {
                listener?.onGetConfigurationFailed(0)
            }
        }, { error ->
            if (error is JaltaDorException) {
                // Errors of type JaltaDorException pass on their errorResponse code; every other
                // throwable is reported as -1, so 0 and -1 tell a failed save apart from a failed
                // request.
                listener?.onGetConfigurationFailed(error.errorResponse!!.errorCode)
            } else {
                listener?.onGetConfigurationFailed(-1)
            }
        }))
    }

    /**
     * Follows the same flow as the overload above, but the gateway looks the configuration up by
     * pairingId instead of by cid and hwId.
     */
    fun getConfiguration(pairingId: String, controllerId: Long) {
        val single = gw.getConfiguration(pairingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        subscriptions.add(single.subscribe({ response ->
            val setup =
                mapResponseToSetup(controllerId, response)
            if (databaseWrapper.saveControllerConfiguration(
                    ControllerConfigurationDAO.setupToControllerConfigurationDAO(
                        setup,
                        response.manufacturerId,
                        response.modelId
                    )
                ) != -1L
            ) {
                listener?.onGetConfigurationSuccess(setup, response.manufacturerId, response.modelId)
            } else {
                listener?.onGetConfigurationFailed(0)
            }
        }, { error ->
            if (error is JaltaDorException) {
                listener?.onGetConfigurationFailed(error.errorResponse!!.errorCode)
            } else {
                listener?.onGetConfigurationFailed(-1)
            }
        }))
    }

    /**
     * Builds the Setup with the current time, then passes it through the sanitizer, which may fill
     * in an electricity market before the setup is saved.
     */
    private fun mapResponseToSetup(controllerId: Long, resp: ConfigurationResponse): Setup {
        val setup = ConfigurationUtils
            .fromConfigurationResp(controllerId, Date(), resp)
        return sanitizeConfigurationUsecase.execute(setup)
    }

    interface Listener {
        fun onGetConfigurationSuccess(setup: Setup, manufacturerId: String?, modelId: String?)
        fun onGetConfigurationFailed(errorCode: Int)
    }


}
