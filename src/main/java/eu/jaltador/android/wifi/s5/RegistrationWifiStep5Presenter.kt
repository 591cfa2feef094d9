/*
 * Drives the last Wi-Fi registration step, where the user confirms or picks the pump manufacturer
 * and model and names the controller. On a fresh start it asks the model for the controller
 * configuration, then loads the pump list and requests the parameters; on a restored state it only
 * reloads the pump list. The list fills either an autodetected view with a preselected
 * manufacturer and model or a manual spinner view. The finish action reports the chosen pump
 * together with the stored setup and parameters, and the fields mirror RegistrationStep5State so
 * that getState and subscribe round-trip them.
 */
package eu.jaltador.android.wifi.s5

import android.os.Bundle
import android.text.TextUtils

import eu.jaltador.android.R
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.wifi.WifiPump
import eu.jaltador.common.entity.wifi.WifiPumpModel

import java.util.ArrayList

import mobi.evraren.mvp.MvpPresenter

import timber.log.Timber

class RegistrationWifiStep5Presenter(
        view: RegistrationWifiStep5Contract.View, model: RegistrationWifiStep5Contract.Model,
        private val pumpAutodetected: Boolean, private val controller: Controller?
) : MvpPresenter<RegistrationWifiStep5Contract.View, RegistrationWifiStep5Contract.Model, RegistrationStep5State>(view, model),
        RegistrationWifiStep5Contract.ModelPresenter, RegistrationWifiStep5Contract.ViewPresenter {

    /**
     * pumpId and manufacturerId are the ids used to preselect the spinner and are saved in state.
     * The resp* pair below keeps what the configuration response reported, for the change check in
     * finishRegistration.
     */
    private var pumpId: String? = null
    private var manufacturerId: String? = null
    private var setup: Setup? = null
    private var conf: Conf? = null
    private var respManufacturerId: String? = null
    private var respModelId: String? = null
    private var manufacturer: WifiPump? = null
    private var pumpModel: WifiPumpModel? = null

    override fun subscribe(state: RegistrationStep5State?) {
        super.subscribe(state);
        pumpId = state?.pumpId;
        manufacturerId = state?.manufacturerId;
        setup = state?.setup;
        conf = state?.conf;
        respManufacturerId = state?.respManufacturerId;
        respModelId = state?.respModelId;
        manufacturer = state?.manufacturer;
        pumpModel = state?.pumpModel;

        // A null state means first entry, so the configuration request goes first. With a saved
        // state, the setup, conf and selection are reused and only the pump list, which is not
        // among the state fields, is loaded again.
        if (state == null) {
            startGetConfigurationRequest();
        } else {
            loadPumps(this.manufacturerId, this.pumpId);
        }
    }

    private fun loadPumps(manufacturerId: String?, modelId: String?) {
        pumpId = modelId;
        this.manufacturerId = manufacturerId;
        model.loadPumps(manufacturerId, modelId);
    }

    private fun startGetConfigurationRequest() {
        // Without a controller there is no pairing id to query, so no progress dialog is shown and
        // nothing is loaded.
        if (controller == null) {
            Timber.e("startGetConfigurationRequest: Controller == null!");
            return;
        }

        view.showConfProgressDialog();
        model.getConfiguration(controller.pairingId, controller.id);
    }

    override fun onGetConfigurationSuccess(manufacturerId: String?, modelId: String?, setup: Setup) {
        Timber.d("onGetConfigurationRequestSuccess called");
        view.dismissLoadingDialog();
        this.setup = setup
        this.respManufacturerId = manufacturerId;
        this.respModelId = modelId;
        this.pumpId = modelId;
        // The pump list and parameters requests both start only after the configuration answers,
        // so preselection can use the reported ids.
        loadPumps(manufacturerId, modelId);

        controller?.let { model.startGetParametersRequest(it) }
    }

    override fun onGetConfigurationFailed() {
        view.dismissLoadingDialog();

        // Null ids load the list with no manufacturer preselected; parameters are still requested.
        loadPumps(null, null);

        controller?.let { model.startGetParametersRequest(it) }
    }

    override fun onPumpsLoaded(pumps: ArrayList<WifiPump>?) {
        // A null or empty list leaves nothing to choose from, so the step closes right after
        // showing the error.
        if (pumps != null && pumps.size > 0) {
            displayManufacturerAndPumpSpinner(pumps, manufacturerId, pumpId);
        } else {
            view.showUnableToLoadPumps();
            view.finish();
        }
    }

    private fun displayManufacturerAndPumpSpinner(pumps: ArrayList<WifiPump>, manufacturerId: String?, preselectPumpId: String?) {
        if (pumpAutodetected) {
            view.showAutodetectedView();

            if (!TextUtils.isEmpty(manufacturerId)) {
                // Only the first manufacturer whose id matches is used. With no match the index
                // stays 0 and the first manufacturer is taken; e.g. ids [A, B] with "B" give 1,
                // and with "C" give 0.
                var foundManufacturerId = 0;
                for (x in 0 until pumps.size) {
                    if (TextUtils.equals(pumps[x].manufacturerId, manufacturerId)) {
                        foundManufacturerId = x;
                        break;
                    }
                }

                manufacturer = pumps[foundManufacturerId];

                // There is no break here, so if several models match the preselected id ignoring
                // case, the last one wins. With no match, pumpModel keeps its earlier value.
                for (pump in pumps[foundManufacturerId].models) {
                    if(pump.modelId.equals(preselectPumpId, ignoreCase=true)) {
                        pumpModel = pump;
                    }
                }
            }
        } else {
            // Passes the pumpId field, which loadPumps set to the same value as preselectPumpId.
            view.showManualView(pumps, pumpId);

            if (!TextUtils.isEmpty(manufacturerId)) {
                var foundManufacturerId = 0;
                for (x in 0 until pumps.size) {
                    if (TextUtils.equals(pumps[x].manufacturerId, manufacturerId)) {
                        foundManufacturerId = x;
                        break;
                    }
                }

                view.setSelectedPump(foundManufacturerId);
            }
        }
    }

    override fun onGetParametersFailed() {
        Timber.e("onGetParametersRequestFailed");
    }

    /**
     * Kept only to hand to stepCompleted; a failed request leaves conf null or at its restored
     * value.
     */
    override fun onGetParametersSuccess(conf: Conf) {
        this.conf = conf;
    }

    override fun onCancelButtonClicked() {
        view.showCancellationDialog();
    }

    override fun onButtonDoneClicked(validNameEntry: Boolean) {
        finishRegistration(validNameEntry);
    }

    override fun onIMEAction(validNameEntry: Boolean) {
        finishRegistration(validNameEntry);
    }

    private fun finishRegistration(validNameEntry: Boolean) {
        if (validNameEntry) {
            view.clearDescriptionViewError();
            // In manual mode the chosen model is tagged with the chosen manufacturer's id before
            // the comparison below.
            if (!pumpAutodetected) {
                pumpModel!!.manufacturerId = manufacturer?.manufacturerId;
            }

            var changed = false;
            // changed can only be true in manual mode, when the chosen model or manufacturer id
            // differs from the reported ones. E.g. reported M1/P1 and chosen M1/P2 gives true, and
            // M1/P2 is reported; autodetected mode always reports the response ids.
            if (!pumpAutodetected) {
                if (!(TextUtils.equals(pumpModel?.modelId, respModelId) && TextUtils.equals(pumpModel?.manufacturerId, respManufacturerId))) {
                    changed = true;
                }
            }

            if (changed) {
                view.stepCompleted(pumpModel, conf, setup, manufacturer?.manufacturerId, pumpModel?.modelId, changed);
            } else {
                view.stepCompleted(pumpModel, conf, setup, respManufacturerId, respModelId, changed);
            }
        } else {
            view.showDescriptionViewError(R.string.hint_invalid_controller_name);
        }
    }

    override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        // Only the cancel-setup dialog is handled. Positive unpairs, neutral restarts
        // autodetection, and any other button does nothing.
        if (requestCode == RegistrationWifiStep5Fragment.REQUEST_CANCEL_CONTROLLER_SETUP) {
            when (buttonId) {
                MessageDialogFragment.BUTTON_POSITIVE -> unpairController();
                MessageDialogFragment.BUTTON_NEUTRAL -> startAutodetectAgain();
            }
        }
    }

    private fun unpairController() {
        model.unpairController(controller);
    }

    private fun startAutodetectAgain() {
        view.startAutodetectAgain();
    }

    override fun onUnpairSuccessful() {
        view.finish();
    }

    override fun onUnpairFailed() {
        view.showUnpairingFailedError();
    }

    /**
     * manufacturerId is updated as well, so saved state and later preselection follow the user's
     * pick.
     */
    override fun onManufacturerChanged(itemAtPosition: WifiPumpModel, wifiPump: WifiPump) {
        pumpModel = itemAtPosition;
        manufacturer = wifiPump;
        manufacturerId = wifiPump.manufacturerId;
    }

    override fun onModelSelected(itemAtPosition: WifiPumpModel) {
        pumpModel = itemAtPosition;
    }

    /**
     * Argument order must match RegistrationStep5State's constructor, whose properties subscribe
     * reads back.
     */
    override fun getState(): RegistrationStep5State {
        return RegistrationStep5State(
                pumpId,
                manufacturerId,
                setup,
                conf,
                respManufacturerId,
                respModelId,
                manufacturer,
                pumpModel)
    }
}
