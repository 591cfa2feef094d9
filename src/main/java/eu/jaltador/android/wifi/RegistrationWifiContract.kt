/*
 * Declares the four MVP interfaces of the wifi registration flow. The View shows numbered steps,
 * dialogs and messages, and the ViewPresenter receives user events and one completion callback per
 * step. The Model runs storage and network work, and the ModelPresenter receives the Model's
 * results. RegistrationWifiModel implements Model and answers each request asynchronously through
 * the ModelPresenter methods rather than by return values.
 */
package eu.jaltador.android.wifi

import android.os.Bundle

import androidx.activity.result.ActivityResult

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Expansion
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.wifi.WifiPumpModel

import java.util.ArrayList

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface RegistrationWifiContract {

    interface View: MvpViewContract {

        fun showRegistrationStep1(tryBackStack: Boolean)

        fun showRegistrationStep2(tryBackStack: Boolean, softAp: Boolean)

        /**
         * ssid, password and networkPrefix are nullable here, but the step-three closure takes
         * non-null strings, so callers must resolve nulls before building it.
         */
        fun showRegistrationStep3(
            tryBackStack: Boolean,
            ssid: String?,
            password: String?,
            networkPrefix: String?,
            isSoftAp: Boolean)

        fun showRegistrationStep4(tryBackStack: Boolean)

        fun showRegistrationStep5(tryBackStack: Boolean, pumpAutodetected: Boolean)

        fun displayExtensionsDialog()

        fun dismissCheckingExtensionsDialog()

        fun dismissProgress()

        fun displayRequestingAttachedDevicesDialog()

        fun showSaveControllerProgressDialog()

        fun registerPushToken()

        /**
         * Both lists may be null, as delivered by onCommandablesAndConfsLoaded after
         * loadCommandablesAndConfs.
         */
        fun startMainActivity(
            commandables: ArrayList<Commandable>?,
            confs: ArrayList<Conf>?)

        fun requestPermission()

        fun startNewRegistration()

        fun onHandleQrScanResult(intentResult: String?)

        fun showRegistrationSuccessfulMessage()

        fun showControllerSavingFailed()

        fun showSetConfigurationFailedMessage()

        fun showAskResumeDialog()
    }

    interface ViewPresenter : MvpViewPresenterContract {

        fun startUpdatePumpList()

        fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?)

        fun onMessageDialogFragmentCancelled(requestCode: Int)


        fun onActivityResult(result: ActivityResult)

        fun onStep0Completed()
        fun onStep1Completed(hwid: String?, hwType: Int)
        fun onStep2Completed(isSoftAP: Boolean, ssid: String?, password: String?, networkPrefix: String?)
        fun onStep3Completed(pairing: Pairing)
        fun onStep4Completed(pumpAutodetected: Boolean)
        /**
         * Every pump and configuration argument is nullable, whereas startSetConfigurationRequest
         * needs non-null ids and setup, so the presenter must check them before calling the Model.
         */
        fun onStep5Completed(pump: WifiPumpModel?, description: String?, conf: Conf?, setup: Setup?, manufacturerId: String?, modelId: String?, hasPumpChanged: Boolean)
    }

    interface Model: MvpModelContract {

        fun startUpdatePumpList()

        /**
         * The Model assigns all three values to WifiRegistrationStateStorage as given, nulls
         * included.
         */
        fun updateSharedPrefs(state: String?, controller: Controller?, softAp: Boolean)

        fun loadCommandablesAndConfs()

        /**
         * Answered through onSmartSocketListUpdate or onSmartSocketListUnchanged.
         */
        fun updateSmartSocketListFromExpansions(controller: Controller?, expansions: ArrayList<Expansion>)

        /**
         * Answered through onGetExpansionsSuccess or onGetExpansionsFailed; the cid is not passed
         * back.
         */
        fun getExpansions(cid: String, hwid: String)

        /**
         * Only a failure is reported back, through onSetConfigurationFailed.
         */
        fun startSetConfigurationRequest(cid: String, hwid: String, manufacturerId: String, modelId: String, setup: Setup)
    }

    interface ModelPresenter: MvpModelPresenterContract {

        fun onCommandablesAndConfsLoaded(
            commandables: ArrayList<Commandable>?,
            confs: ArrayList<Conf>?)

        fun onSmartSocketListUnchanged()

        fun onSmartSocketListUpdate()

        fun onGetExpansionsSuccess(expansions: ArrayList<Expansion>)

        fun onGetExpansionsFailed()

        fun onSetConfigurationFailed()
    }
}
