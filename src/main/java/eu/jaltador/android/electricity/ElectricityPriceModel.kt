/*
 * Backs an electricity price screen: it loads a controller, the list of electricity markets,
 * today's and tomorrow's prices for a market and the controller's setup, and it writes a chosen
 * setup back. Every result or failure goes to the presenter through its callbacks. Rx singles run
 * through singleSchedulers, and their subscriptions are gathered in one CompositeDisposable that
 * unsubscribe clears. Remote configuration reads report back through the GetConfigurationUsecase
 * listener. The init block sets that listener to this model, and unsubscribe resets it to null.
 * loadData fetches markets first and loads the configuration only after they arrive.
 */
package eu.jaltador.android.electricity

import eu.jaltador.android.di.provideControllerConfigurationUsecase
import eu.jaltador.android.di.provideControllerUsecase
import eu.jaltador.android.di.provideGetConfigurationUsecase
import eu.jaltador.android.di.provideGetElectricityMarketDataUsecase
import eu.jaltador.android.di.provideGetElectricityMarketsUsecase
import eu.jaltador.android.di.provideLoadLastElectricityPriceUpdateUsecase
import eu.jaltador.android.di.provideSaveLastElectricityPriceUpdateUsecase
import eu.jaltador.android.di.provideSetConfigurationUsecase
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.configuration.SetupConfiguration
import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.entity.electricity.ElectricityMarketPriceData
import eu.jaltador.common.util.DateUtils
import eu.jaltador.common.util.Optional
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.ControllerConfigurationUsecase
import eu.jaltador.usecase.commandable.ControllerUsecase
import eu.jaltador.usecase.configuration.GetConfigurationUsecase

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar
import java.util.Date

import mobi.evraren.mvp.MvpModel

import timber.log.Timber

class ElectricityPriceModel : MvpModel<ElectricityPricePresenter>(), ElectricityPriceContract.Model,
        GetConfigurationUsecase.Listener {

    private val getConfigurationUsecase = provideGetConfigurationUsecase()
    private val loadControllerUseCase = provideControllerUsecase()
    private val loadElectricityPriceDataUseCase = provideGetElectricityMarketDataUsecase()
    private val saveLastElectricityPriceUpdate = provideSaveLastElectricityPriceUpdateUsecase()
    private val loadLastElectricityPriceUpdate = provideLoadLastElectricityPriceUpdateUsecase()
    private val loadRegionsUsecase = provideGetElectricityMarketsUsecase()
    private val controllerLocalConfigurationUsecase = provideControllerConfigurationUsecase()
    private val setConfigurationUsecase = provideSetConfigurationUsecase()

    /**
     * Holds every Rx subscription started here; clear() in unsubscribe disposes them but leaves
     * the container usable for later calls.
     */
    private val subscriptions = CompositeDisposable()


    override fun loadController(controllerId: Long) {
        loadControllerUseCase.loadController(controllerId, object : ControllerUsecase.ControllerLoadListener {

            override fun onControllerLoaded(controller: Controller?) {
                // A null controller is reported exactly like a failed load.
                if (controller != null) {
                    presenter.onControllerLoaded(controller)
                } else {
                    presenter.onControllerLoadingFailed()
                }
            }

            override fun onControllerLoadingFailed(controllerId: Long) {
                presenter.onControllerLoadingFailed()
            }
        })
    }

    /**
     * A null pairingId selects the local path, which answers through the anonymous listener below.
     * Otherwise the result arrives later in onGetConfigurationSuccess or onGetConfigurationFailed,
     * not here.
     */
    private fun loadConfiguration(pairingId: String?, controllerId: Long) {
        if (pairingId == null) {
            //local controller
            controllerLocalConfigurationUsecase.loadControllerConfiguration(controllerId, false,
                    object : ControllerConfigurationUsecase.ControllerConfLoadListener {
                        override fun onControllerConfigurationLoaded(setup: Setup?) {
                            if (setup != null) {
                                presenter.onConfigurationLoaded(setup)
                            } else presenter.onControllerLoadingFailed()
                        }

                        override fun onControllerConfigurationLoadingFailed() {
                            presenter.onControllerLoadingFailed()
                        }
                    })
        } else {
            getConfigurationUsecase.getConfiguration(pairingId, controllerId)
        }
    }

    override fun loadRegions() {
        val single = loadRegionsUsecase.execute()
                .compose(singleSchedulers<List<ElectricityMarket>>())
        subscriptions.add(single.subscribe(
                { regions -> presenter.onRegionsLoaded(regions) }
        ) {
            presenter.onRegionLoadingFailed()
        })
    }

    /**
     * Tomorrow's request starts only after today's succeeds. Its error is turned into
     * Optional.empty(), so only a failure for today reaches the error branch. Example: today loads
     * and tomorrow fails, giving Pair(today, empty) and a partial result.
     */
    override fun getElectricityPriceForRegion(selectedMarket: String) {
        val dataTomorrow = Calendar.getInstance()
        // Calendar.add on DAY_OF_YEAR rolls over the year, so December 31 becomes January 1 of the
        // next year.
        dataTomorrow.add(Calendar.DAY_OF_YEAR, 1)

        // Today's date is taken from the current time, separately from the Calendar instance used
        // for tomorrow.
        val todayDate = DateUtils.parseLocalToServerDate(System.currentTimeMillis())

        val single = loadElectricityPriceDataUseCase.execute(todayDate, selectedMarket)
                .flatMap { todayData ->
                    val nextDate = DateUtils.parseLocalToServerDate(dataTomorrow.timeInMillis)
                    loadElectricityPriceDataUseCase.execute(nextDate, selectedMarket)
                            .map { nextData -> Pair(todayData, Optional.of(nextData)) }
                            .onErrorReturn { Pair(todayData, Optional.empty()) }
                }
                .compose(singleSchedulers<Pair<ElectricityMarketPriceData,
                        Optional<ElectricityMarketPriceData>>>())

        subscriptions.add(single.subscribe({ pair ->
            if (pair.second.isEmpty) {
                presenter.onElectricityPriceLoadingPartialResult(pair.first)
            } else {
                presenter.onElectricityPriceLoaded(pair.first, pair.second.getOrNull())
            }
        },
            { error ->
                Timber.w("onGetElectricityPriceForRegion ${error.message}")
                presenter.onElectricityPriceLoadingFailed()
            }
        ))
    }

    override fun setConfigurationRegion(controller: Controller?, setup: Setup?) {
        if (controller != null && setup != null) {
            // SMS controllers save the setup through the local configuration usecase; all others
            // send it through setConfigurationUsecase.
            if (controller.isSMSController) {
                saveSMSConf(controller, setup)
            } else {
                setWifiConf(controller, setup)
            }
        } else {
            presenter.onApplyFailed(RuntimeException("Controller or setup is null"))
        }

    }

    private fun setWifiConf(controller: Controller, setup: Setup) {
        val cid = controller.cid
        val hwid = controller.hwid
        val pump = controller.pump
        val manufacturerId = pump?.manufacturerId
        val modelId = controller.pump?.modelId
        // Both ids are required by setConfiguration. A missing pump also leaves manufacturerId
        // null, so it ends in the same failure.
        if (manufacturerId == null || modelId == null) {
            presenter.onApplyFailed(RuntimeException("Pump, manufacturer or model is null"))
            return
        }

        val single = setConfigurationUsecase.setConfiguration(cid, hwid,
                manufacturerId, modelId, setup).compose(singleSchedulers<SetupConfiguration>())
        // The returned SetupConfiguration is ignored; success is only signalled.
        subscriptions.add(single.subscribe({ result ->
            presenter.onApplySuccess()
        }) { error -> presenter.onApplyFailed(error) })
    }

    private fun saveSMSConf(controller: Controller, setup: Setup) {
        val pump = controller.pump
        // Unlike the Wi-Fi path, null pump ids are passed through to the local save unchecked.
        controllerLocalConfigurationUsecase.saveControllerConfiguration(setup, pump?.manufacturerId, pump?.modelId,
                object : ControllerConfigurationUsecase.ControllerConfSaveListener {
                    override fun onControllerConfigurationSaved(setupId: Long) {
                        presenter.onApplySuccess()
                    }

                    override fun onControllerConfigurationSavingFailed(setupId: Long) {
                        presenter.onApplyFailed(RuntimeException("onControllerConfigurationSavingFailed setupId=$setupId"))
                    }
                })
    }

    override fun unsubscribe() {
        super.unsubscribe()
        // clear() instead of dispose() keeps the composite reusable if the model is bound again.
        subscriptions.clear()
        // Detaching the listener set in init stops getConfigurationUsecase from calling back into
        // this model.
        getConfigurationUsecase.listener = null
        getConfigurationUsecase.clear()
    }

    /**
     * The manufacturer and model ids delivered with the setup are not used.
     */
    override fun onGetConfigurationSuccess(setup: Setup, manufacturerId: String?, modelId: String?) {
        presenter.onConfigurationLoaded(setup)
    }

    override fun onGetConfigurationFailed(errorCode: Int) {
        presenter.onGetConfigurationFailed(errorCode)
    }

    override fun saveLastElectricityPriceUpdateTime(controllerId: Long, lastUpdatedDate: Date) {
        saveLastElectricityPriceUpdate.execute(controllerId, lastUpdatedDate)
    }

    override fun getLastUpdatedDate(controllerId: Long) {
        // When nothing is stored, the presenter is not notified at all.
        val update = loadLastElectricityPriceUpdate.execute(controllerId) ?: return
        presenter.onLastUpdateLoaded(update)
    }

    override fun loadData(pairingId: String?, controllerId: Long) {
        val single = loadRegionsUsecase.execute().compose(singleSchedulers<List<ElectricityMarket>>())
        // Configuration is loaded only after the regions arrive. If loading regions fails,
        // onReloadFailed is reported and the configuration is never requested.
        subscriptions.add(single.subscribe(
                { regions ->
                    //regions loaded
                    presenter.onReloadRegionsLoaded(regions)
                    //reload config
                    loadConfiguration(pairingId, controllerId)
                }
        ) {
            presenter.onReloadFailed()
        })
    }

    init {
        // Property initializers run before this block, so getConfigurationUsecase already exists
        // here. Registering it now ensures the listener is set before any loadConfiguration call.
        getConfigurationUsecase.listener = this
    }
}
