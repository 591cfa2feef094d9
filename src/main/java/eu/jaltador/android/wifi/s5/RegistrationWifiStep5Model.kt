/*
 * Bridges the step-five presenter to the configuration, parameters, pump-list and unpairing use
 * cases, and passes each use case's result callback on to the matching presenter method. The
 * configuration and parameters use cases get this object as a standing listener when it is built,
 * and unsubscribe detaches and clears both of them. The pump list receives this object on each
 * call, and unpairing uses a one-off listener. Unpairing also wipes the stored Wi-Fi registration
 * state before the request starts.
 */
package eu.jaltador.android.wifi.s5

import android.text.TextUtils

import eu.jaltador.android.di.provideGetConfigurationUsecase
import eu.jaltador.android.di.provideGetParametersUsecase
import eu.jaltador.android.di.providePumpUsecase
import eu.jaltador.android.di.provideUnpairingUsecase
import eu.jaltador.android.di.provideWifiRegistrationStateStorage
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.wifi.WifiPump
import eu.jaltador.usecase.configuration.GetConfigurationUsecase
import eu.jaltador.usecase.pairing.UnpairingUsecase
import eu.jaltador.usecase.parameters.GetParametersUsecase
import eu.jaltador.usecase.pump.PumpUsecase

import java.util.ArrayList

import mobi.evraren.mvp.MvpModel

import timber.log.Timber

class RegistrationWifiStep5Model : MvpModel<RegistrationWifiStep5Presenter>(), RegistrationWifiStep5Contract.Model, GetParametersUsecase.Listener, GetConfigurationUsecase.Listener, PumpUsecase.WifiPumpsLoadListener {

    private var getConfigurationUsecase= provideGetConfigurationUsecase();
    private var getParametersUsecase= provideGetParametersUsecase();
    private var pumpUsecase= providePumpUsecase();
    private val unpairingUsecase= provideUnpairingUsecase();
    private val storage= provideWifiRegistrationStateStorage();

    /**
     * Registered once here so that the results of requests made by any later call reach this
     * model; unsubscribe undoes both registrations.
     */
    init {
        getConfigurationUsecase.listener = this;
        getParametersUsecase.listener = this;
    }

    override fun onGetParametersSuccess(conf: Conf) {
        Timber.d("onGetParametersRequestSuccess: %s", conf);
        presenter.onGetParametersSuccess(conf);
    }

    /**
     * The default configuration handed in is not forwarded, so the presenter only learns that the
     * request failed and gets no conf.
     */
    override fun onGetParametersFailed(createdDefaultConf: Conf) {
        presenter.onGetParametersFailed();
    }

    override fun onGetConfigurationSuccess(setup: Setup, manufacturerId: String?, modelId: String?) {
        Timber.d("onGetConfigurationRequestSuccess called");
        presenter.onGetConfigurationSuccess(manufacturerId, modelId, setup);
    }

    override fun onGetConfigurationFailed(errorCode: Int) {
        presenter.onGetConfigurationFailed();
    }

    /**
     * Both ids are unused here; the presenter keeps its own copies to preselect the spinner once
     * the list arrives through onPumpsLoaded.
     */
    override fun loadPumps(manufacturerId: String?, modelId: String?) {
        pumpUsecase.loadWifiPumpsAsync(this);
    }

    /**
     * Drops the listener references to this model from both use cases and clears them; the pump
     * and unpairing use cases are not touched here.
     */
    override fun unsubscribe() {
        super.unsubscribe();
        getConfigurationUsecase.listener = null;
        getConfigurationUsecase.clear();
        getParametersUsecase.listener = null;
        getParametersUsecase.clear();
    }

    override fun getConfiguration(pairingId: String?, id: Long) {
        // TextUtils.isEmpty is true for both null and an empty string, so the !! below never meets
        // null. Without a pairing id nothing is requested, and no presenter callback follows.
        if (!TextUtils.isEmpty(pairingId)) {
            getConfigurationUsecase.getConfiguration(pairingId!!, id);
        } else {
            Timber.d("unable to start get configuration request, pairing id == null");
        }
    }

    override fun onPumpsLoaded(pumps: ArrayList<WifiPump>?) {
        presenter.onPumpsLoaded(pumps);
    }

    override fun startGetParametersRequest(controller: Controller) {
        Timber.d("startGetParametersRequest() cid: %s", controller.cid);
        getParametersUsecase.getParameters(controller.cid, controller.hwid, true, controller.id);
    }

    override fun unpairController(controller: Controller?) {
        // Registration state is reset before unpairing starts, so it is gone whether the unpair
        // call succeeds or fails.
        storage.controller = null;
        storage.registrationState = null;
        storage.softAp = false;
        unpairingUsecase.startUnpairing(controller!!.pairingId, object : UnpairingUsecase.UnPairingListener {
            override fun onUnpairSuccessful() {
                Timber.d("onUnpairSuccessful");
                presenter.onUnpairSuccessful();
            }

            override fun onUnpairFailed(errorCode: Int) {
                Timber.d("Oh well... onUnpairFailed");
                presenter.onUnpairFailed();
            }
        });
    }
}
