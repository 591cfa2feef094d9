/*
 * Declares the MVP interfaces for the add-controller screen. The view exposes three navigation
 * targets and the view presenter takes the matching button clicks, while both model interfaces add
 * no methods.
 */
package eu.jaltador.android.pairing.add

import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

class AddControllerContract {

    interface View : MvpViewContract {
        fun startWifiRegistration()

        fun startSMSRegistration()

        fun startDemo()
    }

    interface Model : MvpModelPresenterContract {
    }

    interface ViewPresenter : MvpViewPresenterContract {
        fun onWifiButtonClicked()

        fun onSmsButtonClicked()

        fun onDemoButtonClicked()
    }

    interface ModelPresenter : MvpModelPresenterContract {
    }
}
