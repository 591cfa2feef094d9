/*
 * Records an electricity price opt-in and pushes the chosen region to the WiFi controllers. The
 * local flags and region are saved first inside one Completable. Then the controllers are loaded,
 * and each WiFi controller has its configuration fetched, its market and high/low price thresholds
 * set from RegionDefaultsHelper, and the result written back. Failures for a single controller are
 * swallowed. The returned Completable therefore errors only if the local saves or the loading of
 * the controller list fail.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.entity.BaseInput
import eu.jaltador.common.entity.Controller
import eu.jaltador.usecase.ControllerConfigurationUsecase
import eu.jaltador.usecase.configuration.SetConfigurationUsecase
import eu.jaltador.usecase.controller.LoadAllControllersUsecase

import io.reactivex.Completable
import io.reactivex.Observable

import timber.log.Timber

class SaveElectricityPriceOptInDecisionUsecase(
    private val loadAllControllersUsecase: LoadAllControllersUsecase,
    private val controllerConfigurationUsecase: ControllerConfigurationUsecase,
    private val setConfigurationUsecase: SetConfigurationUsecase,
    private val saveElectricityPriceOptedInUsecase: SaveElectricityPriceOptedInUsecase,
    private val saveElectricityOptInMarketUsecase: SaveElectricityMarketUsecase,
    private val saveElectricityOptInDialogShownUsecase: SaveShowElectricityOptInDialogUsecase
) {
    /**
     * Nothing runs until subscription. If the controller update fails afterwards, the storage
     * writes remain in place.
     */
    fun execute(selectedRegion: String): Completable {
        return Completable
            .fromCallable {
                // These three writes run in this order on the subscribing thread; an exception in
                // any of them ends the chain with an error before any controller is touched.
                saveElectricityPriceOptedInUsecase.execute(true)
                saveElectricityOptInDialogShownUsecase.execute()
                saveElectricityOptInMarketUsecase.execute(selectedRegion)
            }
            .andThen(setRegionToControllers(selectedRegion))
    }

    private fun setRegionToControllers(selectedRegion: String): Completable {
        // Each controller gets its own inner Completable, and flatMapCompletable subscribes to all
        // of them without waiting for earlier ones; an empty list completes at once.
        return loadAllControllersUsecase.execute(false)
            .flatMapObservable { Observable.fromIterable(it) }
            .flatMapCompletable { controller ->
                updateControllerSetup(controller, selectedRegion)
            }
    }

    private fun updateControllerSetup(
        controller: Controller,
        selectedRegion: String
    ): Completable {
        // Controllers that are not WiFi are skipped by completing immediately.
        if (! controller.isWiFiController) return Completable.complete()

        return controllerConfigurationUsecase.loadControllerConfiguration(controller.id, false)
            .map { setup ->
                setup.electricityMarket = BaseInput.getValueOrAlarmOff(selectedRegion)

                // An unknown region gives null limits, so both thresholds below receive null.
                val regionDefaults = RegionDefaultsHelper.getRegionDefaults(selectedRegion)
                // The same ×1000 scaling as convertKwhToMwh, done inline; for FI this gives 150.0
                // and 400.0.
                val minMwh = regionDefaults?.minKwh?.times(1000)
                val maxMwh = regionDefaults?.maxKwh?.times(1000)

                // The high threshold comes from maxMwh and the low one from minMwh.
                setup.paramHighElectricityPrice = BaseInput.getValueOrAlarmOff(
                    when {
                        maxMwh != null -> maxMwh.toString()
                        else -> null
                    }
                )
                setup.paramLowElectricityPrice = BaseInput.getValueOrAlarmOff(
                    when {
                        minMwh != null -> minMwh.toString()
                        else -> null
                    }
                )
                // The same mutated setup object is passed on to be written back.
                setup
            }
            .flatMap { setup ->
                setConfigurationUsecase.setConfiguration(
                    controller.cid,
                    controller.hwid,
                    controller.pump?.manufacturerId!!,
                    controller.pump?.modelId!!,
                    setup
                )
            }
            .ignoreElement()
            // A failing controller is logged and skipped so the others still get updated
            .onErrorComplete { e ->
                Timber.e(e, "ElectricityPriceOptInUsecase -> updateControllerSetup")
                // Returning true makes every error complete after it is logged.
                true
            }
    }
}
