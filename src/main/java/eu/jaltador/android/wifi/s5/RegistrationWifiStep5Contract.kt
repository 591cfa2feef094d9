/*
 * Defines the step-five registration contract as four MVP interfaces. View and Model take
 * commands, ViewPresenter receives user actions from the view, and ModelPresenter receives results
 * from the model. ModelPresenter has separate success and failure callbacks for configuration,
 * parameters and unpairing. Pump loading has a single callback whose list may be null.
 */
package eu.jaltador.android.wifi.s5

import android.os.Bundle

import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.wifi.WifiPump
import eu.jaltador.common.entity.wifi.WifiPumpModel

import java.util.ArrayList

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface RegistrationWifiStep5Contract {
    interface View : MvpViewContract {
        /**
         * The view receives the final selections and a flag telling whether the pump id changed;
         * every value except that flag may be null.
         */
        fun stepCompleted(pumpModel: WifiPumpModel?, conf: Conf?, setup: Setup?,
                          manufacturerId: String?, modelId: String?, hasPumpIdChanged: Boolean)
        fun showManualView(pumpList: ArrayList<WifiPump>, pumpId: String?)
        fun showAutodetectedView()
        fun dismissLoadingDialog()
        fun startAutodetectAgain()
        fun showConfProgressDialog()
        fun showUnableToLoadPumps()
        fun showCancellationDialog()
        fun showUnpairingFailedError()
        fun setSelectedPump(pos: Int)
        fun showDescriptionViewError(error: Int)
        fun clearDescriptionViewError()
    }

    interface ViewPresenter : MvpViewPresenterContract {
        fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?)
        fun onModelSelected(pump: WifiPumpModel)
        fun onManufacturerChanged(pump: WifiPumpModel, manufacturer: WifiPump)
        /**
         * The caller passes whether a description has been entered.
         */
        fun onButtonDoneClicked(descriptionSet: Boolean)
        fun onIMEAction(descriptionSet: Boolean)
        fun onCancelButtonClicked()
    }

    interface Model : MvpModelContract {
        fun loadPumps(manufacturerId: String?, modelId: String?)
        fun startGetParametersRequest(controller: Controller)
        fun unpairController(controller: Controller?)
        fun getConfiguration(pairingId: String?, id: Long)
    }

    interface ModelPresenter : MvpModelPresenterContract {
        /**
         * Setup is non-null here, while the manufacturer and model ids may be null.
         */
        fun onGetConfigurationSuccess(manufacturerId: String?, modelId: String?, setup: Setup)
        fun onGetConfigurationFailed()
        /**
         * A null list is allowed here, unlike showManualView, which requires a non-null list.
         */
        fun onPumpsLoaded(pumpList: ArrayList<WifiPump>?)
        fun onGetParametersSuccess(conf: Conf)
        fun onGetParametersFailed()
        fun onUnpairSuccessful()
        fun onUnpairFailed()
    }
}
