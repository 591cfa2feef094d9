/*
 * Declares the MVP interfaces for registration step 1. The view reports user actions, QR results
 * and dialog answers to ViewPresenter. The Model offers scanStarted, a controller lookup by hwid
 * and setControllerListenerNull. ModelPresenter receives the lookup outcome, and the View exposes
 * dialogs, progress, scanning and navigation for the presenter to drive.
 */
package eu.jaltador.android.wifi.s1

import android.os.Bundle

import eu.jaltador.common.entity.Controller

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

/**
 *Contracts for step 1 of registration_wifi

 *Contains all interfaces necessary for MVP.
 *Presenter, view and model to be extended from appropriate MVP contracts:

 *MvpModelPresenterContract
 *MvpViewPresenterContract
 *MvpModelContract
 *MvpViewContract
 *
 */

interface RegistrationWifiStep1Contract {
    /**
     * On success, exists tells whether a controller was found, and controller may still be null.
     */
    interface ModelPresenter: MvpModelPresenterContract{
        fun onControllersLoadingSuccess(exists: Boolean, controller: Controller?)
        fun onControllersLoadingFailed()
    }
    /**
     * Several dialogs share these callbacks, so requestCode is what tells apart which dialog
     * answered.
     */
    interface ViewPresenter: MvpViewPresenterContract{
        fun onCancelButtonPressed()
        fun onScanButtonPressed()
        fun onResume()
        /**
         * scanResult is nullable, so implementations must handle a scan that returned nothing.
         */
        fun onHandleQrScanResult(scanResult: String?)
        fun onInputDialogFragmentDone(requestCode: Int, input: String)
        fun onInputDialogFragmentCancelled(requestCode: Int)
        fun onDialogCancelled(requestCode: Int)

        fun onSingleChoicePicked(requestCode: Int, position: Int)
        fun onSingleChoiceCancelled(requestCode: Int)
        fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?)

        fun onMessageDialogFragmentCanceled(requestCode: Int)

        fun onVersionSet(hwType: Int, requestCode: Int)
    }
    interface Model: MvpModelContract{
        fun scanStarted()
        fun loadControllerByParam(controllerParamHwid: Int, hwid: String?)
        fun setControllerListenerNull()
    }
    interface View: MvpViewContract{
        fun showControllersLoadingFailed()
        fun showQRCodeConfirmationDialog(hwid: String)
        fun showHwidExistsDialog(name: String)
        fun showErrorGPSController()
        fun showOnQrScanFailed()
        fun showProgressDialog()
        fun dismissProgressDialog()
        /**
         * Ends the step with a nullable hwid and an hwType, the same pair of values kept in
         * RegistrationStep1State.
         */
        fun onStep1Finished(hwid: String?, hwType: Int)
        /**
         * This is the way back to the previous step, unlike onStep1Finished, which moves forward.
         */
        fun showRegistrationStep0()
        fun showVersionObtainedMessageDialog(hwid: String)
        fun showPairingDialog()
        fun startScan()
        fun startManualQrEntry()
        fun showVersionPickingDialog()
    }
}
