package eu.jaltador.android.wifi.s0

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

/**
 *Contracts for step 0 of registration_wifi

 *Contains all interfaces necessary for MVP.
 *Presenter, view and model to be extended from appropriate MVP contracts:

 *MvpModelPresenterContract
 *MvpViewPresenterContract
 *MvpModelContract
 *MvpViewContract
 *
 */
interface RegistrationWifiStep0Contract {
    /**
     * The model reports nothing back to the presenter in this step, so this contract adds no
     * callbacks.
     */
    interface ModelPresenter: MvpModelPresenterContract
    interface ViewPresenter: MvpViewPresenterContract{
        fun onButtonNextPressed()
        fun onButtonCancelPressed()

        /**
         * Only the request code is forwarded, so the presenter can tell dialogs apart by that code
         * alone.
         */
        fun onMessageDialogFragmentButtonPressed(requestCode: Int)
    }
    interface Model: MvpModelContract
    interface View: MvpViewContract{
        fun exitRegistration()
        fun onStep0Completed()
        /**
         * The fragment implements this by opening the system write-settings screen for this app.
         */
        fun requestAdvancedPermissions()
    }
}
