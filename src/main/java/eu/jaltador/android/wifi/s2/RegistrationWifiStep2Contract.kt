/*
 * Declares the MVP roles of Wi-Fi registration step 2. The View shows dialogs and moves the
 * wizard, and ViewPresenter receives the user's button presses and dialog answers from it. The
 * Model starts pairing, and ModelPresenter receives the model's success or failure. Calls thus run
 * from the view through ViewPresenter to the Model, and back through ModelPresenter to the View.
 */
package eu.jaltador.android.wifi.s2

import android.os.Bundle
import eu.jaltador.common.entity.Pairing
import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface RegistrationWifiStep2Contract {

    // View layer
    interface View : MvpViewContract {

        fun showEnableLocationDialog()
        fun showPreviousStep()

        /**
         * network choice
         */
        fun showNoWifiCapability()
        fun showNoWifiConnection()
        fun showConnectToWifi(ssid: String?)
        fun showWifiFailureDialog()
        fun openWifiConfiguration()
        fun showWifiDialog(softAP: Boolean)
        fun dismissPasswordDialog()
        fun showWifiConfiguredDialog(ssid: String?)
        /**
         * errorString is a string resource id, not text.
         */
        fun displayWifiConfErrorDialog(errorString: Int)
        fun showOpeningNetworkFailedDialog(ssid: String?)
        fun showPairingInfoDialog()
        /**
         * ssid and password may be null; they go to the wizard together with whether the
         * controller uses soft-AP.
         */
        fun goToNextStep(softAP: Boolean, ssid: String?, password: String?)

        /**
         * pairing actions
         */
        fun showPairingProgressDialog()
        fun showPairingSuccessfulDialog()
        /**
         * errorString is a string resource id resolved by the view.
         */
        fun showPairingFailedDialog(errorString: Int)
        fun showSomethingWentWrongError()
        fun goToNextStepAfterPairing(respPairing: Pairing?)
    }

    // Model layer
    interface Model : MvpModelContract {
        fun startPairing()
    }

    interface ModelPresenter : MvpModelPresenterContract {
        // model reports success or failure
        fun pairingSuccessful(pairing: Pairing)
        /**
         * Carries the model's error code and an optional message.
         */
        fun pairingFailed(errorCode: Int, message: String?)
        fun pairingStartFailed()
    }

    interface ViewPresenter : MvpViewPresenterContract {
        fun onCancelButtonClicked()
        /**
         * service is the Wi-Fi system service as an untyped value; the flag and ssid describe the
         * phone's current Wi-Fi connection.
         */
        fun onWifiButtonClicked(service: Any?, isConnectedOrConnecting: Boolean, ssid: String?)
        /**
         * requestCode names the dialog that answered, using the request constants of the step's
         * fragment.
         */
        fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?)
        fun onMessageDialogFragmentCancelled(requestCode: Int)

        /**
         * answers of the Wi-Fi password dialog
         */
        fun onStartConnectionToAPNetwork(ssid: String, password: String)
        fun onOpenWifiSelectedForSoftAP(ssid: String?)
        fun onWifiConfigured(ssid: String?)
        fun onWifiConfigureFailed(ssid: String?, timeout: Boolean, exception: Exception?)
    }
}
