/*
 * Drives the second Wi-Fi registration step. View events and message-dialog results, keyed by
 * request code and button, become the next dialog or screen, or a pairing request to the model.
 * The model answers through callbacks: a success is kept and handed on when the success dialog
 * closes, while a failure clears it and shows a message chosen by error code. The pairing result,
 * SSID and password live in three fields that getState copies out and subscribe restores. In
 * soft-AP mode, retries routed through startPairing do nothing, and the flow collects network
 * credentials for the next step instead.
 */
package eu.jaltador.android.wifi.s2

import android.os.Bundle
import android.text.TextUtils
import eu.jaltador.android.R
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.common.constants.Constants
import eu.jaltador.common.entity.Pairing
import mobi.evraren.mvp.MvpPresenter
import timber.log.Timber

class RegistrationWifiStep2Presenter(
    view: RegistrationWifiStep2Contract.View,
    model: RegistrationWifiStep2Contract.Model,
    private val softAP: Boolean,
    val networkPrefix: String?,
    private val locationEnabled: Boolean
) : MvpPresenter<RegistrationWifiStep2Contract.View, RegistrationWifiStep2Contract.Model, RegistrationWifiStep2State>(view, model),

    RegistrationWifiStep2Contract.ModelPresenter, RegistrationWifiStep2Contract.ViewPresenter {

    private var respPairing: Pairing? = null
    private var password: String? = null
    private var ssid: String? = null

    /**
     * Built fresh on each call from the current field values.
     */
    override fun getState(): RegistrationWifiStep2State {
        return RegistrationWifiStep2State(respPairing, password, ssid)
    }

    /**
     * A null state leaves the fields as they are. The location prompt appears on every subscribe
     * while location is off, whether or not state was restored.
     */
    override fun subscribe(state: RegistrationWifiStep2State?) {
        super.subscribe(state)
        if (state != null) {
            respPairing = state.respPairing
            ssid = state.ssid
            password = state.password
        }
        if (!locationEnabled) view.showEnableLocationDialog()
    }

    override fun onCancelButtonClicked() {
        view.showPreviousStep()
    }

    /**
     * The checks run in order, so a missing service wins over a lost connection. For example, a
     * present service, an active connection and an empty or null SSID show the failure dialog.
     */
    override fun onWifiButtonClicked(
        service: Any?,
        isConnectedOrConnecting: Boolean,
        ssid: String?
    ) {
        if (service == null)
            view.showNoWifiCapability()
        else if (!isConnectedOrConnecting)
            view.showNoWifiConnection()
        else if (!TextUtils.isEmpty(ssid))
            view.showConnectToWifi(ssid)
        else
            view.showWifiFailureDialog()
    }

    override fun onMessageDialogFragmentButtonPressed(
        requestCode: Int,
        buttonId: Int,
        data: Bundle?
    ) {
        // Request codes not listed here are ignored. In several branches only one button retries,
        // so the other buttons just close the dialog.
        when (requestCode) {

            // Pairs directly, skipping the soft-AP check in startPairing.
            RegistrationWifiStep2Fragment.REQUEST_DIALOG_NO_WIFI_CAPABILITY -> pairUp()

            RegistrationWifiStep2Fragment.REQUEST_DIALOG_NO_WIFI_CONNECTION -> {
                if (buttonId == MessageDialogFragment.BUTTON_POSITIVE)
                    view.openWifiConfiguration()
                else
                    startPairing()
            }

            RegistrationWifiStep2Fragment.REQUEST_DIALOG_WIFI_CONFIGURED -> {
                if (buttonId == MessageDialogFragment.BUTTON_POSITIVE)
                    startPairing()
            }

            RegistrationWifiStep2Fragment.REQUEST_CODE_WIFI_CONF_FAILED -> {
                if (buttonId == MessageDialogFragment.BUTTON_NEGATIVE) {
                    startPairing()
                }
            }

            RegistrationWifiStep2Fragment.REQUEST_DIALOG_NETWORK_SPEC -> handleNetworkSpec(buttonId)

            RegistrationWifiStep2Fragment.REQUEST_DIALOG_SOMETHING_WENT_WRONG -> {
                if (buttonId == MessageDialogFragment.BUTTON_POSITIVE)
                    startPairing()
            }

            RegistrationWifiStep2Fragment.REQUEST_DIALOG_PAIRED_SUCCESSFULLY ->
                view.goToNextStepAfterPairing(respPairing)

            RegistrationWifiStep2Fragment.REQUEST_DIALOG_PAIRING_FAILED -> {
                if (buttonId == MessageDialogFragment.BUTTON_POSITIVE) {
                    startPairing()
                }
            }

            // Passes the SSID and password last stored by onWifiConfigured or
            // onStartConnectionToAPNetwork; both may still be null.
            RegistrationWifiStep2Fragment.REQUEST_DIALOG_PAIR_INFO -> view.goToNextStep(softAP, ssid, password)

            RegistrationWifiStep2Fragment.REQUEST_CODE_WIFI_CONF_OPENED_FAILED -> {
                if (buttonId == MessageDialogFragment.BUTTON_NEGATIVE)
                    Timber.d("onGotItPressed = REQUEST_CODE_WIFI_CONF_OPENED_FAILED")
            }
        }
    }

    /**
     * Negative opens Wi-Fi configuration, neutral pairs at once, and positive opens the
     * credentials dialog for the current mode. Other button ids do nothing.
     */
    private fun handleNetworkSpec(buttonId: Int) {
        when (buttonId) {
            MessageDialogFragment.BUTTON_NEGATIVE -> view.openWifiConfiguration()
            MessageDialogFragment.BUTTON_NEUTRAL -> pairUp()
            MessageDialogFragment.BUTTON_POSITIVE -> view.showWifiDialog(softAP)
        }
    }

    /**
     * The shared retry path for the dialogs above. In soft-AP mode it is a no-op, so those dialogs
     * only close.
     */
    private fun startPairing() {
        if (!softAP) {
            pairUp()
        }
    }

    /**
     * Cancelling the success dialog advances just as its button does. The other listed codes only
     * log, and unlisted codes are ignored.
     */
    override fun onMessageDialogFragmentCancelled(requestCode: Int) {
        Timber.d("onMessageDialogFragmentCanceled %s", requestCode)
        when (requestCode) {

            RegistrationWifiStep2Fragment.REQUEST_DIALOG_NO_WIFI_CAPABILITY -> pairUp()

            RegistrationWifiStep2Fragment.REQUEST_CODE_WIFI_CONF_FAILED -> Timber.d("onMessageDialogFragmentCanceled = REQUEST_CODE_WIFI_CONF_FAILED ")

            RegistrationWifiStep2Fragment.REQUEST_DIALOG_PAIRED_SUCCESSFULLY ->
                view.goToNextStepAfterPairing(respPairing)

            RegistrationWifiStep2Fragment.REQUEST_DIALOG_PAIR_INFO -> Timber.d("onMessageDialogFragmentCanceled = REQUEST_DIALOG_PAIR_INFO ")
        }
    }

    /**
     * Progress is shown before the model is asked. The model answers through pairingSuccessful,
     * pairingFailed or, synchronously when no controller is stored, pairingStartFailed.
     */
    private fun pairUp() {
        view.showPairingProgressDialog()
        model.startPairing()
    }

    override fun pairingStartFailed() {
        view.showSomethingWentWrongError()
    }

    override fun onWifiConfigured(ssid: String?) {
        this.ssid = ssid
        view.showWifiConfiguredDialog(ssid)
    }

    /**
     * Only a timeout or an exception produces an error dialog, and a timeout wins when both are
     * present. For example, timeout false with a null exception closes the password dialog and
     * shows nothing else.
     */
    override fun onWifiConfigureFailed(ssid: String?, timeout: Boolean, exception: Exception?) {
        Timber.d(exception, "onWifiConfigureFailed - ssid: %s", ssid)
        view.dismissPasswordDialog()
        val forDialogError = if (timeout) {
            R.string.err_wifi_configuration_timeout
        } else if (exception != null) {
            R.string.err_wifi_configuration_failed
        } else {
            null
        }
        if (forDialogError != null) {
            view.displayWifiConfErrorDialog(forDialogError)
        }
    }

    /**
     * The credentials are kept for the pair-info dialog's handler, which passes them to the next
     * step.
     */
    override fun onStartConnectionToAPNetwork(ssid: String, password: String) {
        this.password = password
        this.ssid = ssid

        view.dismissPasswordDialog()
        view.showPairingInfoDialog()
    }

    override fun onOpenWifiSelectedForSoftAP(ssid: String?) {
        view.dismissPasswordDialog()
        view.showOpeningNetworkFailedDialog(ssid)
    }

    override fun pairingSuccessful(pairing: Pairing) {
        respPairing = pairing
        view.showPairingSuccessfulDialog()
    }

    override fun pairingFailed(errorCode: Int, message: String?) {
        Timber.d("onPairRequestFailed, resp")
        respPairing = null
        // Only Constants.ERROR_PAIRING_FAILED gets the controller-check message; every other code
        // gets the server-connection one.
        val messageId: Int = if (errorCode == Constants.ERROR_PAIRING_FAILED) {
            R.string.err_pairing_failed_check_controller_has_intenet_in_pairing_mode_correct_qr_code
        } else {
            R.string.err_failed_to_connect_to_server
        }
        view.showPairingFailedDialog(messageId)
    }
}
