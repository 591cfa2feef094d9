/*
 * Passes each add-controller button click straight to the matching view navigation method; it
 * keeps no state and never calls the model.
 */
package eu.jaltador.android.pairing.add

import mobi.evraren.mvp.MvpPresenter

class AddControllerPresenter(
    view: AddControllerContract.View, model: AddControllerModel
) :
    MvpPresenter<AddControllerContract.View, AddControllerModel, Any>(view, model),
    AddControllerContract.ModelPresenter,
    AddControllerContract.ViewPresenter {

    override fun onWifiButtonClicked() {
        view.startWifiRegistration()
    }

    override fun onDemoButtonClicked() {
        view.startDemo()
    }

    override fun onSmsButtonClicked() {
        view.startSMSRegistration()
    }
}
