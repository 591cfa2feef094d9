/*
 * Drives the first Wi-Fi registration step: getting a controller's hardware id and type by QR scan
 * or manual entry, checking the database for it, then handing both to the wizard. It keeps hwid,
 * hwType, the parsed QR content and a restart-scan flag, and carries them across recreation
 * through getState and subscribe. A scan leads to a confirmation dialog and then the check; manual
 * entry leads to a confirmation, a version picker and then the check. The check shows progress and
 * asks the model, whose answer leads to the pairing dialog, a direct finish, or a notice that the
 * id is taken.
 */
package eu.jaltador.android.wifi.s1

import android.os.Bundle

import eu.jaltador.android.data.QRHWID
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.util.CommandableUtils
import eu.jaltador.android.util.DatabaseUtil
import eu.jaltador.common.entity.Controller

import mobi.evraren.mvp.MvpPresenter

import timber.log.Timber

class RegistrationWifiStep1Presenter(view: RegistrationWifiStep1Contract.View, model: RegistrationWifiStep1Contract.Model) : MvpPresenter<RegistrationWifiStep1Contract.View, RegistrationWifiStep1Contract.Model, RegistrationStep1State>(view, model), RegistrationWifiStep1Contract.ModelPresenter, RegistrationWifiStep1Contract.ViewPresenter {
    private var hwType = 0
    private var hwid: String? = null
    private var restartQrScanning = false
    private var type: QRHWID? = null

    public override fun subscribe(state: RegistrationStep1State?) {
        super.subscribe(state)
        if (state != null) {
            restartQrScanning = state.restartOrScanning
            hwid = state.hwid
            type = state.type
            hwType = state.hwType
        }
    }

    public override fun onResume() {
        if (restartQrScanning) {
            // The flag is cleared before scanning so one restored state restarts the scan at most
            // once.
            restartQrScanning = false
            startScanQr()
        }
    }

    public override fun unsubscribe() {
        super.unsubscribe()
    }

    public override fun getState(): RegistrationStep1State {
        return  RegistrationStep1State(restartQrScanning, hwid, type, hwType)
    }

    public override fun onCancelButtonPressed() {
        view.showRegistrationStep0()
    }

    public override fun onScanButtonPressed() {
        startScanQr()
    }

    private fun startScanQr() {
        Timber.d("startScanQr called")
        // Reattaches the model's lookup listener in case a cancelled progress dialog detached it.
        this.model.scanStarted()
        view.startScan()
    }

    /**
     * Gets called after DialogHelper.showDialogFragment(...) methods
     * @param requestCode
     * @param buttonId
     * @param data
     */
    public override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        // The codes differ, so at most one of these branches runs for a given callback.
        if (requestCode == REQUEST_DIALOG_MANUAL_ENTRY) {
            view.showVersionPickingDialog()
        }
        if (requestCode == REQUEST_DIALOG_PAIR_INFO) {
            // hwid must already be set by a scan result or manual input by the time this dialog is
            // answered.
            view.onStep1Finished(hwid!!, hwType)
        } else if (requestCode == REQUEST_DIALOG_SCAN_RESULT) {
            if (buttonId != MessageDialogFragment.BUTTON_NEGATIVE) {
                // check if controller exists
                checkIfControllerExists()
            }
        }
    }

    private fun checkIfControllerExists() {
        Timber.d("checkIfControllerExists")
        // show progress dialog
        view.showProgressDialog()

        // try to find controller by given hwid
        model.loadControllerByParam(DatabaseUtil.CONTROLLER_PARAM_HWID, hwid)
    }

    public override fun onMessageDialogFragmentCanceled(requestCode: Int) {
        if (requestCode == REQUEST_DIALOG_PAIR_INFO) {
            // Dismissing the pairing dialog also finishes the step, the same as pressing its
            // button.
            view.onStep1Finished(hwid, hwType)
        }
    }

    public override fun onInputDialogFragmentDone(requestCode: Int, input: String) {
        if (requestCode == REQUEST_DIALOG_QR_MANUAL_INPUT) {
            hwid = input
            view.showVersionObtainedMessageDialog(input)
        }
    }

    public override fun onInputDialogFragmentCancelled(requestCode: Int) {
        if (requestCode == REQUEST_DIALOG_QR_MANUAL_INPUT) {
            view.showOnQrScanFailed()
        }
    }

    public override fun onControllersLoadingFailed() {
        view.showControllersLoadingFailed()
    }

    public override fun onControllersLoadingSuccess(exists: Boolean, controller: Controller?) {
        view.dismissProgressDialog()

        // controller was not found in the database
        if (!exists) {
            // For example, a new soft AP id skips the pairing dialog and goes straight to
            // onStep1Finished.
            if (!CommandableUtils.isSoftAP(hwType)) {
                // not a soft AP controller - ask the user to pair it
                view.showPairingDialog()
            } else {
                // continue with registration
                view.onStep1Finished(hwid!!, hwType)
            }
        } else {
            view.showHwidExistsDialog(controller?.getName() ?: "")
        }
    }

    /**
     * Gets called after an item of the single choice dialog is picked
     * @param requestCode
     * @param position
     */
    public override fun onSingleChoicePicked(requestCode: Int, position: Int) {
        if (requestCode == REQUEST_DIALOG_RQ_CODE_SCAN_FAILED) {
            // Position 2, the cancel item, and other dialogs' codes fall through with no action.
            when (position) {
                0 -> {
                    startScanQr()
                }
                1 -> {
                    view.startManualQrEntry()
                }
                else -> {}
            }
        }
    }

    public override fun onSingleChoiceCancelled(requestCode: Int) {}

    public override fun onDialogCancelled(requestCode: Int) {
        if (requestCode == REQUEST_REQUEST_CODE_CHECK_IF_CONTROLLER_EXISTS) {
            model.setControllerListenerNull()
        }
    }

    public override fun onVersionSet(hwType: Int, requestCode: Int) {
        // The type is stored even when the request code does not match.
        this.hwType = hwType
        if (requestCode == REQUEST_HARDWARE_VERSION) {
            checkIfControllerExists()
        }
    }

    public override fun onHandleQrScanResult(scanResult: String?) {
        Timber.d("onHandleQRScanResult " + scanResult)
        // controller add directly from qr scan
        type = CommandableUtils.isValidControllerQRContent(scanResult)

        // only HWID types 1 and 3 are accepted, type 2 is a GPRS controller
        if (type!! .getType() == QRHWID.HWID_TYPE_WIFI
            || type!! .getType() == QRHWID.HWID_TYPE_WIFI_2) {
            hwid = type!! .getHwid()
            hwType = type!! .getType()
            view.showQRCodeConfirmationDialog(hwid!!)
        } else {
            // A GPRS code gets an extra toast, then, like any other rejected content, the
            // scan-failed choice dialog.
            if (type!! .getType() == QRHWID.HWID_TYPE_GPRS) {
                view.showErrorGPSController()
            }
            Timber.w("handleQrScanResult - This is not a HWID, aborting!")
            view.showOnQrScanFailed()
        }
    }

    /**
     * These must keep the same numbers as the fragment's constants, which tag the dialogs these
     * callbacks come from.
     */
    private companion object {
        private const val REQUEST_DIALOG_RQ_CODE_SCAN_FAILED = 0
        private const val REQUEST_DIALOG_QR_MANUAL_INPUT = 1
        private const val REQUEST_DIALOG_PAIR_INFO = 3
        private const val REQUEST_DIALOG_MANUAL_ENTRY = 7
        private const val REQUEST_DIALOG_SCAN_RESULT = 5
        private const val REQUEST_REQUEST_CODE_CHECK_IF_CONTROLLER_EXISTS = 6
        private const val REQUEST_HARDWARE_VERSION = 8
    }
}
