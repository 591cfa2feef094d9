/*
 * Records the user's opt-out from electricity prices, then switches off price settings on every
 * WiFi controller. Storage is updated first: the opt-in flag is set false, the market cleared and
 * the dialog marked shown. Each controller's configuration is then loaded, its price parameters
 * and market turned off, and written back.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.entity.Controller
import eu.jaltador.usecase.ControllerConfigurationUsecase
import eu.jaltador.usecase.configuration.SetConfigurationUsecase
import eu.jaltador.usecase.controller.LoadAllControllersUsecase

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import timber.log.Timber

class SaveElectricityPriceOptOutDecisionUsecase(
    private val loadAllControllersUsecase: LoadAllControllersUsecase,
    private val controllerConfigurationUsecase: ControllerConfigurationUsecase,
    private val setConfigurationUsecase: SetConfigurationUsecase,
    private val saveElectricityPriceOptedInUsecase: SaveElectricityPriceOptedInUsecase,
    private val saveElectricityOptInMarketUsecase: SaveElectricityMarketUsecase,
    private val saveElectricityOptInDialogShownUsecase: SaveShowElectricityOptInDialogUsecase
) {
    /**
     * Storage writes run only on subscription, and andThen starts the controller updates only
     * after they finish, so a throwing write leaves every controller untouched.
     */
    fun execute(): Completable = Completable.fromCallable {
        saveElectricityPriceOptedInUsecase.execute(false)
        saveElectricityOptInMarketUsecase.execute(null)
        saveElectricityOptInDialogShownUsecase.execute()
    }.andThen(disableElectricityPriceAlarmsForAllControllers())

    /**
     * Completes once every controller's Completable completes; since each one swallows its errors,
     * only a failure to load the controller list makes this fail.
     */
    private fun disableElectricityPriceAlarmsForAllControllers(): Completable =
        loadAllControllersUsecase.execute(false)
            .flatMapObservable { Observable.fromIterable(it) }
            .flatMapCompletable { disableControllerAlarms(it) }

    private fun disableControllerAlarms(controller: Controller): Completable {
        // Non-WiFi controllers are skipped without loading their configuration.
        if (!controller.isWiFiController()) return Completable.complete()

        return controllerConfigurationUsecase.loadControllerConfiguration(controller.id, false)
            .map {
                // The loaded configuration object is changed in place, and the same instance is
                // passed on to be written.
                it.paramHighElectricityPrice = "off"
                it.paramLowElectricityPrice = "off"
                it.electricityMarket = "none"

                return@map it
            }
            .flatMap {
                setConfigurationUsecase.setConfiguration(
                    controller.cid,
                    controller.hwid,
                    controller.pump?.manufacturerId!!,
                    controller.pump?.modelId!!,
                    it
                )
            }
            .ignoreElement()
            // A failing controller must not stop the opt-out for the others
            .onErrorComplete {
                Timber.e(it, "ElectricityPriceOptOutUsecase -> disableControllerAlarms")
                true
            }
    }
}
