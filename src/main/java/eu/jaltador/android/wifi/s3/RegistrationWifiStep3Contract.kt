/*
 * Declares the MVP interfaces for the third Wi-Fi registration step. They cover the view's dialogs
 * and navigation, the model's connection and pairing calls, and two presenter faces: one receives
 * model results and the other receives view events. It holds only signatures, with no behaviour.
 */
package eu.jaltador.android.wifi.s3

import android.os.Bundle
import eu.jaltador.common.entity.Pairing
import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface RegistrationWifiStep3Contract {

    // View layer
    interface View : MvpViewContract {

        fun openWifiConfiguration()

        fun goBack()

        fun showToast(sidText: String)
        fun showWPSDialog()
        fun showConnectionProgress()
        fun showMissionAdvancedPermission(hwid: String?)

        /**
         * pairing actions
         */
        fun startPairing(password: String, hwid: String)
        fun updateButtons(hwid: String?)
        fun showPairingFailure(hwid: String?)
        fun showPreviousStep()
        fun showPairingSuccessful()
        fun showError(errorString: Int)
        fun showPairingChoiceDialog()

        fun showPairingProgressDialog()
        fun showPairingConnectionDialog()
        /**
         * The flag tells the view whether the connection attempt succeeded.
         */
        fun dismissConnectionProgress(connectedSuccessfully: Boolean)
        fun dismissPairingProgressDialog()
        fun dismissWPSInfoDialog()
        /**
         * Hands the pairing result on as the step ends; the result may be null.
         */
        fun stepCompleted(respPairing: Pairing?)
    }

    // Model layer
    interface Model : MvpModelContract {

        /**
         * Reports whether the given SSID, which may be null, counts as the device's network.
         */
        fun isConnectedToJaltaDorWifi(ssid: String?): Boolean

        fun pairUp()
        fun onTimeOut()
        /**
         * Both the password and the SSID arrive as nullable byte arrays rather than strings.
         */
        fun startPairing(encryptedWifiPassword: ByteArray?, ssid: ByteArray?)
    }

    /**
     * Callbacks the model makes into the presenter as connecting and pairing progress or fail.
     */
    interface ModelPresenter : MvpModelPresenterContract {
        // model reports success or failure
        fun onPairingSuccessful(resp: Pairing)

        fun onCUConnectedToServer()

        fun onConnectStarted()

        fun onFailure()
        fun onPairingFailed(errCode: Int, message: String?)
        fun onMissionAdvancedPermission()

    }

    /**
     * Entry points the view calls for user actions, dialog results and lifecycle events.
     */
    interface ViewPresenter : MvpViewPresenterContract {
        fun onWifiButtonPressed()

        fun onSingleChoicePicked(requestCode: Int, which: Int)

        fun onCancelButtonClicked()

        fun onStartConnect()

        fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?)

        fun pairUp()

        fun onRetryAutoconnectPressed()

        fun onDialogCancelled(requestCode: Int)

        /**
         * Lets the view ask the presenter to drop pending callbacks, such as before it goes away.
         */
        fun removeCallbacks()

        fun onTimeout()
        fun onResume()
    }
}
