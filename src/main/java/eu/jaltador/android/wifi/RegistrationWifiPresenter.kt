/*
 * Drives a multi-step Wi-Fi controller registration wizard, moving the view from step to step and
 * storing progress after most steps so an interrupted registration can be resumed. State comes
 * either from a saved RegistrationWifiState or, on a fresh start, from
 * WifiRegistrationStateStorage, whose stored "RWS<n>C" marker decides whether to offer resuming.
 * Step callbacks update the shared controller, store the marker through the model, then show the
 * next step. Step 5 clears the marker and hands the controller to WiFiControllerSaver, whose done
 * callback links the saved id, may send a configuration and requests expansions. Every expansion
 * outcome ends in loading commandables and confs before the main activity starts.
 */
package eu.jaltador.android.wifi

import android.os.Bundle
import android.text.TextUtils

import androidx.activity.result.ActivityResult

import eu.jaltador.android.common.storage.RegistrationWifiStateStorageImpl
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.util.CommandableUtils
import eu.jaltador.android.util.WiFiControllerSaver
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Expansion
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.wifi.WifiPumpModel
import eu.jaltador.common.enums.ControllerType
import eu.jaltador.common.storage.WifiRegistrationStateStorage

import java.util.ArrayList

import mobi.evraren.mvp.MvpPresenter

import timber.log.Timber

class RegistrationWifiPresenter(view: RegistrationWifiContract.View,
                                model: RegistrationWifiContract.Model,
                                private var wifiRegistrationStateStorage: WifiRegistrationStateStorage,
                                private val saver: WiFiControllerSaver)
    : MvpPresenter<RegistrationWifiContract.View,
        RegistrationWifiContract.Model, RegistrationWifiState>(view, model),
        RegistrationWifiContract.ModelPresenter,
        RegistrationWifiContract.ViewPresenter, WiFiControllerSaver.WiFiControllerSaverListener {

    /**
     * Built up across steps: hwid at step 1, cid and pairingId at step 3, name and pump at step 5,
     * and id after saving; later callbacks dereference it with !!.
     */
    var controller: Controller? = null
    /**
     * Derived from the hardware type at step 1; it picks the step 2 variant and is stored
     * alongside the controller.
     */
    private var isSoftAp: Boolean = false
    /**
     * Set only on the soft-AP branch of step 2 and passed on to step 3.
     */
    private var ssid: String? = null
    private var password: String? = null
    private var networkPrefix: String? = null
    /**
     * Empty lists on a fresh start, replaced by the saver's results and again by the lists loaded
     * at the end.
     */
    private var commandables: ArrayList<Commandable>? = null
    private var confs: ArrayList<Conf>? = null

    /**
     * Last stored marker, read in subscribe and compared again when the resume dialog is answered;
     * startNewRegistration sets it to null.
     */
    var registrationState: String? = null

    /**
     * A non-null state only restores the in-memory fields and never prompts; only a null state
     * reads storage and may ask about resuming.
     */
    override fun subscribe(state: RegistrationWifiState?) {
        super.subscribe(state)
        saver.setListener(this)

        // Read in both branches, so the resume dialog handler can compare against it even after a
        // restore.
        registrationState = wifiRegistrationStateStorage.registrationState
        if (state != null) {
            controller = state.controller
            ssid = state.ssid
            password = state.password
            networkPrefix = state.networkPrefix
            commandables = state.commandables
            confs = state.confs
            isSoftAp = state.softAp
        } else {
            controller = wifiRegistrationStateStorage.controller
            isSoftAp = wifiRegistrationStateStorage.softAp
            // Empty lists rather than null, so getState snapshots hold non-null lists.
            commandables = ArrayList()
            confs = ArrayList()
            checkResumeFromState()
        }
    }

    //RWS - Registration Wi-Fi State, "RWS<n>C" is stored once step n has been completed
    private fun checkResumeFromState() {
        // Only the markers for steps 1 to 3 prompt; any other value, such as "RWS0C", null or the
        // none marker, starts over. Example: a stored "RWS0C" leads straight to
        // startNewRegistration.
        if (TextUtils.equals("RWS1C", registrationState)) {
            askAboutResume()
        } else if (TextUtils.equals("RWS2C", registrationState)) {
            askAboutResume()
        } else if (TextUtils.equals("RWS3C", registrationState)) {
            askAboutResume()
        } else {
            startNewRegistration()
        }
    }

    private fun askAboutResume() {
        // The dialog is shown only when the marker differs from REGISTRATION_STATE_NONE.
        if (registrationState != RegistrationWifiStateStorageImpl.REGISTRATION_STATE_NONE) {
            view.showAskResumeDialog()
        }
    }

    /**
     * Replaces the controller with a fresh WIFI one, dropping any hwid or cid, and clears storage
     * with a null controller and softAp false.
     */
    private fun startNewRegistration() {
        registrationState = null
        controller = Controller(ControllerType.WIFI)
        model.updateSharedPrefs(RegistrationWifiStateStorageImpl.REGISTRATION_STATE_NONE, null, false)
        view.startNewRegistration()
    }


    /**
     * Snapshot read back in subscribe; the arguments follow RegistrationWifiState's constructor
     * order.
     */
    override fun getState(): RegistrationWifiState {
        return RegistrationWifiState(controller, isSoftAp, ssid, password, networkPrefix, commandables, confs)
    }

    override fun startUpdatePumpList() {
        model.startUpdatePumpList()
    }

    override fun onStep0Completed() {
        Timber.d("onStep0Completed")
        // Each step records the step it completed together with the current controller and soft-AP
        // flag.
        model.updateSharedPrefs("RWS0C", controller, isSoftAp)
        view.showRegistrationStep1(false)
    }

    override fun onStep1Completed(hwid: String?, hwType: Int) {
        Timber.d("onStep1Completed called, HWID: %s", hwid)
        controller?.hwid = hwid
        // Computed before storing, so the "RWS1C" record carries the same flag that step 2 is
        // shown with.
        isSoftAp = CommandableUtils.isSoftAP(hwType)
        model.updateSharedPrefs("RWS1C", controller, isSoftAp)
        view.showRegistrationStep2(false, isSoftAp)
    }

    override fun onStep2Completed(isSoftAP: Boolean, ssid: String?, password: String?, networkPrefix: String?) {
        Timber.d("onStep2Completed")
        // The stored flag is the field set at step 1, while the branch below follows the isSoftAP
        // parameter.
        model.updateSharedPrefs("RWS2C", controller, isSoftAp)
        // Soft-AP goes through step 3 with the given credentials; otherwise step 3 and its pairing
        // are skipped and step 4 follows directly.
        if (isSoftAP) {
            this.ssid = ssid
            this.password = password
            this.networkPrefix = networkPrefix
            view.showRegistrationStep3(true, this.ssid, this.password, this.networkPrefix, true)
        } else {
            view.showRegistrationStep4(false)
        }
    }

    override fun onStep3Completed(pairing: Pairing) {
        Timber.d("onStep3Completed, pairing: %s", pairing)
        // This cid is later matched against the saved commandables and used for the configuration
        // and expansion requests.
        controller?.cid = pairing.cid
        controller?.pairingId = pairing.pairingId
        model.updateSharedPrefs("RWS3C", controller, isSoftAp)
        view.showRegistrationStep4(false)
    }

    /**
     * No marker is stored for step 4, so a resume lands on the last stored step.
     */
    override fun onStep4Completed(pumpAutodetected: Boolean) {
        Timber.e("onStep4Completed")
        view.showRegistrationStep5(false, pumpAutodetected)
    }

    override fun onStep5Completed(pump: WifiPumpModel?,
                                  description: String?,
                                  conf: Conf?,
                                  setup: Setup?,
                                  manufacturerId: String?,
                                  modelId: String?,
                                  hasPumpChanged: Boolean) {
        // The progress dialog opened here is dismissed in onWiFiControllerSaverDone.
        view.showSaveControllerProgressDialog()
        controller?.name = description
        controller?.pump = pump

        // The marker is cleared before saving, so after a failed save the next fresh start begins
        // a new registration instead of offering to resume.
        model.updateSharedPrefs(RegistrationWifiStateStorageImpl.REGISTRATION_STATE_NONE, null, false)
        startSaveController(pump, conf, setup, manufacturerId, modelId, hasPumpChanged)
    }

    private fun startSaveController(pump: WifiPumpModel?,
                                    conf: Conf?,
                                    setup: Setup?,
                                    manufacturerId: String?,
                                    modelId: String?,
                                    hasPumpChanged: Boolean) {
        // This presenter is passed as the listener here as well as through setListener in
        // subscribe.
        saver.startSaveController(controller,
                pump,
                conf,
                setup,
                manufacturerId,
                modelId,
                hasPumpChanged,
                this)
    }

    /**
     * Clears the listener registered in subscribe.
     */
    override fun unsubscribe() {
        super.unsubscribe()
        saver.setListener(null)
    }

    override fun onWiFiControllerSaverDone(commandables: ArrayList<Commandable>?,
                                           confs: ArrayList<Conf>?,
                                           hasPumpIdChanged: Boolean,
                                           pump: WifiPumpModel?,
                                           setup: Setup?) {
        Timber.d("onWiFiControllerSaverDone")
        // The listener is cleared before handling, as the save has finished.
        saver.setListener(null)
        this.commandables = commandables
        this.confs = confs
        if (commandables != null) {
            for (commandable in commandables) {
                if (commandable is Controller) {
                    // Only a Controller with a non-empty cid equal to ours lends its id; if none
                    // matches, the id stays unchanged.
                    if (!TextUtils.isEmpty(commandable.cid) && commandable.cid == controller!!.cid) {
                        controller!!.id = commandable.id
                    }
                }
            }
        }

        // A configuration is sent only when the pump id changed, using the manufacturer and model
        // from the callback's pump rather than the values given at step 5.
        if (hasPumpIdChanged) {
            startSetConfigurationRequest(controller!!.cid,
                    pump?.manufacturerId,
                    pump?.modelId,
                    setup)
        }

        view.registerPushToken()

        view.dismissProgress()
        view.showRegistrationSuccessfulMessage()
        view.displayRequestingAttachedDevicesDialog()
        // Needs the cid from step 3 and the hwid from step 1; !! throws if either is null.
        model.getExpansions(controller?.cid!!, controller?.hwid!!)
    }

    private fun startSetConfigurationRequest(controllerCid: String?,
                                             manufacturerId: String?,
                                             modelName: String?,
                                             setup: Setup?) {
        // Returns silently when the setup is null or the cid, manufacturer or model is empty; the
        // hwid is passed even when null.
        Timber.d("startSetConfigurationRequest called")
        if (setup == null) return
        if (TextUtils.isEmpty(controllerCid)) return
        if (TextUtils.isEmpty(manufacturerId)) return
        if (TextUtils.isEmpty(modelName)) return
        model.startSetConfigurationRequest(controllerCid!!, controller!!.hwid, manufacturerId!!, modelName!!, setup)
    }

    override fun onWifiControllerSaverFailed() {
        Timber.d("onWifiControllerSaverFailed")
        view.showControllerSavingFailed()
    }

    /**
     * An empty list triggers loading right away; the smart-socket update runs in every case, and
     * its unchanged and updated callbacks load as well.
     */
    override fun onGetExpansionsSuccess(expansions: ArrayList<Expansion>) {
        Timber.d("onGetExpansionsRequestSuccess()")
        view.dismissCheckingExtensionsDialog()
        view.displayExtensionsDialog()
        if (expansions.size == 0) {
            model.loadCommandablesAndConfs()
        }
        model.updateSmartSocketListFromExpansions(controller, expansions)
    }

    /**
     * On failure the smart-socket update is skipped and loading starts directly.
     */
    override fun onGetExpansionsFailed() {
        model.loadCommandablesAndConfs()
    }

    override fun onCommandablesAndConfsLoaded(commandablesLoaded: ArrayList<Commandable>?,
                                              confsLoaded: ArrayList<Conf>?) {
        commandables = commandablesLoaded
        confs = confsLoaded

        // End of the flow: the main activity receives the freshly loaded lists.
        view.startMainActivity(commandables, confs)
    }

    /**
     * Unchanged and updated outcomes are handled identically.
     */
    override fun onSmartSocketListUnchanged() {
        view.dismissCheckingExtensionsDialog()
        model.loadCommandablesAndConfs()
    }

    override fun onSmartSocketListUpdate() {
        view.dismissCheckingExtensionsDialog()
        model.loadCommandablesAndConfs()
    }

    override fun onSetConfigurationFailed() {
        view.showSetConfigurationFailedMessage()
    }

    override fun onMessageDialogFragmentButtonPressed(requestCode: Int,
                                                      buttonId: Int,
                                                      data: Bundle?) {

        // request code 0 is the resume-registration question, 2 asks for a permission
        if (requestCode == RegistrationWifiActivity.REQUEST_CODE_REGISTRATION_CONTINUE && buttonId == MessageDialogFragment.BUTTON_POSITIVE) {
            // The none marker means there is nothing to resume, so a new registration starts.
            if (TextUtils.equals(RegistrationWifiStateStorageImpl.REGISTRATION_STATE_NONE, registrationState)) {
                startNewRegistration()
            } else {
                // Resuming replays the views: steps 1 and 2 are always shown. Tracing the checks:
                // "RWS1C" and "RWS2C" stop there, "RWS3C" adds one step 4 call, and any other
                // marker adds two.
                view.showRegistrationStep1(false)
                view.showRegistrationStep2(false, isSoftAp)
                if (!TextUtils.equals("RWS1C", registrationState)) {
                    if (!TextUtils.equals("RWS2C", registrationState)) {
                        view.showRegistrationStep4(false)
                        if (!TextUtils.equals("RWS3C", registrationState)) {
                            view.showRegistrationStep4(false)
                        }
                    }
                }
            }
        } else if (requestCode == RegistrationWifiActivity.REQUEST_CODE_REGISTRATION_CONTINUE) {
            // Any non-positive button on the resume dialog starts over.
            startNewRegistration()
        }
        // A separate if rather than else-if, so the permission dialog is checked on its own.
        if (requestCode == RegistrationWifiActivity.REQUEST_CODE_PERMISSION_LOCATION && buttonId == MessageDialogFragment.BUTTON_POSITIVE) {
            view.requestPermission()
        }
    }

    /**
     * Dismissing the resume dialog counts as declining it.
     */
    override fun onMessageDialogFragmentCancelled(requestCode: Int) {

        if (requestCode == RegistrationWifiActivity.REQUEST_CODE_REGISTRATION_CONTINUE) {
            startNewRegistration()
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        // Only results carrying the scanner extra reach the view; any other result is ignored, and
        // the string passed on may still be null.
        if (result.data != null && result.data!!.hasExtra("eu.jaltador.codescanner.EXTRA_SCAN_RESULT")) {
            val scanResult = result.data?.getStringExtra("eu.jaltador.codescanner.EXTRA_SCAN_RESULT")
            view.onHandleQrScanResult(scanResult)
        }
    }
}
