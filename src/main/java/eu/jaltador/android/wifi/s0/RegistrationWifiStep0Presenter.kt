package eu.jaltador.android.wifi.s0

import mobi.evraren.mvp.MvpPresenter

/**
 *Implementation for step 0 of registration_wifi in MVP pattern
 */
class RegistrationWifiStep0Presenter(view: RegistrationWifiStep0Contract.View,
                                     model: RegistrationWifiStep0Contract.Model):
        MvpPresenter<RegistrationWifiStep0Contract.View, RegistrationWifiStep0Contract.Model, Any>(view, model),
        RegistrationWifiStep0Contract.ModelPresenter, RegistrationWifiStep0Contract.ViewPresenter {

    override fun onButtonNextPressed() {
        view.onStep0Completed()
    }

    override fun onButtonCancelPressed() {
        view.exitRegistration()
    }

    /**
     * Dialogs with any other request code are ignored here. The value 97 must stay in step with
     * the fragment's dialog.
     */
    override fun onMessageDialogFragmentButtonPressed(requestCode: Int) {
        // 97 is the request code of the advanced permission dialog
        if (requestCode == 97) {
            view.requestAdvancedPermissions()
        }
    }
}
