/*
 * Carries out the storage and network work of the wifi registration flow for
 * RegistrationWifiPresenter. Each request goes to a usecase, a storage object or DatabaseUtil, and
 * results return asynchronously through presenter callbacks. Configuration requests are tracked in
 * a CompositeDisposable, which unsubscribe clears together with the expansion usecase. The model
 * is also the GetExpansionUsecase listener, so expansion results enter through its own overrides.
 */
package eu.jaltador.android.wifi

import android.content.Context

import eu.jaltador.android.di.provideContext
import eu.jaltador.android.util.DatabaseUtil
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Expansion
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.storage.ControllerStorage
import eu.jaltador.common.storage.WifiRegistrationStateStorage
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.configuration.SetConfigurationUsecase
import eu.jaltador.usecase.expansion.GetExpansionUsecase
import eu.jaltador.usecase.pairing.sync.SyncPairingsUsecase
import eu.jaltador.usecase.pump.PumpUsecase

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import mobi.evraren.mvp.MvpModel

import timber.log.Timber

class RegistrationWifiModel(
        private val pumpUseCase: PumpUsecase,
        private val setConfigurationUsecase: SetConfigurationUsecase,
        private val usecase: GetExpansionUsecase,
        private val wifiRegistrationStateStorage: WifiRegistrationStateStorage,
        private val controllerStorage: ControllerStorage) : MvpModel<RegistrationWifiPresenter>(), RegistrationWifiContract.Model, GetExpansionUsecase.Listener {

    /**
     * Application context from the DI helper, used only by DatabaseUtil when updating the smart
     * socket list.
     */
    private val context: Context = provideContext()

    private val subscriptions = CompositeDisposable()

    override fun unsubscribe() {
        super.unsubscribe()
        // clear disposes the tracked requests but, unlike dispose, leaves the container usable if
        // the model subscribes again.
        subscriptions.clear()
        usecase.clear()

    }

    override fun startUpdatePumpList() {
        pumpUseCase.startUpdatePumpListRequestIfNeeded(true, false)
    }

    override fun updateSharedPrefs(state: String?, controller: Controller?, softAp: Boolean) {
        wifiRegistrationStateStorage.controller = controller
        wifiRegistrationStateStorage.registrationState = state
        wifiRegistrationStateStorage.softAp = softAp
    }

    override fun loadCommandablesAndConfs() {
        // fromCallable defers the storage load to the schedulers applied by singleSchedulers. The
        // returned pair becomes Result(first as commandables, second as configurations). On
        // failure only a debug line is logged, and the presenter gets no callback.
        Single.fromCallable {
            controllerStorage.loadUserCommandablesAndConfs().run {
                    SyncPairingsUsecase.Result(first, second)
                }
            }
            .compose(singleSchedulers())
            .subscribe ({ result ->
                presenter.onCommandablesAndConfsLoaded(result.commandables, result.configurations)
            },
            { Timber.d("Loading failed")})
    }

    override fun updateSmartSocketListFromExpansions(controller: Controller?, expansions: ArrayList<Expansion>) {
        // The anonymous listener maps DatabaseUtil's two outcomes one-to-one onto the presenter's
        // update and unchanged callbacks.
        DatabaseUtil.UpdateSmartSocketListFromExpansions(
                context,
                expansions,
                controller,
                object : DatabaseUtil.UpdateSmartSocketListListener {
                    override fun onSmartSocketListUpdated() {
                        presenter.onSmartSocketListUpdate()
                    }
                    override fun onSmartSocketListUnchanged() {
                        presenter.onSmartSocketListUnchanged()
                    }
                }
        )
    }

    override fun getExpansions(cid: String, hwid: String) {
        // Passing this as the listener routes the result to onGetExpansionsSuccess or
        // onGetExpansionsFailed below.
        usecase.getExpansions(cid, hwid, this)
    }

    override fun startSetConfigurationRequest(cid: String, hwid: String, manufacturerId: String, modelId: String, setup: Setup) {
        setConfigurationUsecase.setConfiguration(cid, hwid, manufacturerId, modelId, setup)
        // Added to subscriptions so that unsubscribe can cancel it. Success is only logged, and
        // only an error reaches the presenter.
        subscriptions.add(
                setConfigurationUsecase.setConfiguration(cid, hwid, manufacturerId, modelId, setup)
                        .compose(singleSchedulers())
                        .subscribe (
                                { Timber.d("onSetConfigurationSuccess: %s", setup) },
                                {
                                    Timber.e("onSetConfigurationFailed: %s", it.message)
                                    presenter.onSetConfigurationFailed()
                                })
        )
    }

    /**
     * The cid supplied by the usecase is dropped; the presenter receives only the list.
     */
    override fun onGetExpansionsSuccess(expansions: ArrayList<Expansion>, cid: String) {
        Timber.d("onGetExpansionsRequestSuccess()")
        presenter.onGetExpansionsSuccess(expansions)
    }
    override fun onGetExpansionsFailed() {
        presenter.onGetExpansionsFailed()
    }

}
