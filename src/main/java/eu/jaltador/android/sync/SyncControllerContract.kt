/*
 * Declares the four interfaces of the controller sync screen's presenter setup. User input enters
 * through ViewPresenter. The presenter asks Model to fetch the controller's current state or to
 * sync new parameters. Model reports each outcome asynchronously through ModelPresenter, and the
 * presenter then drives View to fill, enable, disable or hide controls and to show or dismiss
 * dialogs. No call returns a result except hasTempInRange, so outcomes of fetching and syncing
 * arrive only as later callbacks.
 */
package eu.jaltador.android.sync

import eu.jaltador.android.ui.NumberPicker
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.sync.SyncParametersViewObject
import java.util.ArrayList
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

class SyncControllerContract {

    interface View: MvpViewContract {
        fun setUpController(name: String?, wiFiController: Boolean)
        fun setUpMode(pumpMode: String, modes: ArrayList<String>, powerOn: Boolean)
        fun setUpFan(fanSpeed: String, fans: ArrayList<String>, powerOn: Boolean)
        /**
         * minTemp and maxTemp are integer bounds, while the current value and the values to skip
         * are passed as strings.
         */
        fun setUpNumberPicker(pumpTemp: String, minTemp: Int, maxTemp: Int,
                              tempSkipValues: ArrayList<String>, powerOn: Boolean)
        fun setUpPower(pumpPower: String, powerOn: Boolean)
        fun setUpSwing(swing: String, powerOn: Boolean)
        fun showFetchingInformationDialog()
        fun dismissFetchingProgressDialog()
        fun disableFan()
        fun hidePower()
        fun hideSwing()
        fun updateFanModeChoices(newFanModes: ArrayList<String>?, powerOn: Boolean)
        fun setFanEnabled(enabled: Boolean)
        fun setModeEnabled(enabled: Boolean)
        fun setPowerEnabled(enabled: Boolean)
        fun disableMode()
        fun showPresetDialog()
        fun disableNumberPicker()
        fun setPickerSkipValues(tempSkipValues: ArrayList<String>)
        fun showSyncInProgressDialog()
        fun dismissSyncProgressDialog()
        fun showSyncControllerFailed(message: String?)
        fun finishSync(controllerId: Long)
        fun showGeneralError()
        fun setSwingEnabled(enabled: Boolean)
        fun showTemperature(newTemp: Double)
    }

    interface Model: MvpModelPresenterContract {
        /**
         * Although syncParameters is typed nullable, SyncControllerModel applies !! to it, so
         * callers must pass a non-null value.
         */
        fun syncController(controller: Controller, syncParameters: SyncParametersViewObject?)
        /**
         * Returns nothing; the result comes later through onControllerCurrentStateSuccess or
         * onControllerCurrentStateFailed.
         */
        fun getControllerCurrentState(cid: String, hwId: String, controllerId: Long)
        /**
         * SyncControllerModel converts targetTemp to a string and delegates the check to
         * Controller.hasTempInRange for the given mode.
         */
        fun hasTempInRange(mode: String, controller: Controller, targetTemp: Double): Boolean
    }

    interface ViewPresenter: MvpViewPresenterContract {
        fun onCancelClicked()
        fun onMessageDialogFragmentButtonPressed(buttonId: Int)
        fun onFanSelected(position: Int)
        fun onModeChanged(mode: String, pickerTargetTemp: Double, picker: NumberPicker)
        fun onTemperatureIncreased(newValue: Double)
        fun onTemperatureDecreased(newValue: Double)
        fun onPowerButtonSwitched()
        fun setFanSpeed(fanSpeed: String)
        fun onSaveClicked()
        fun onAirSwingSelected(swingModes: ArrayList<String>, position: Int)
        fun onMessageDialogFragmentCancelled()
    }

    interface ModelPresenter: MvpModelPresenterContract {
        fun onControllerCurrentStateSuccess(conf: Conf)
        fun onControllerCurrentStateFailed()
        fun onSyncControllerSuccess()
        /**
         * SyncControllerModel wraps errors of any other type in a default JaltaDorException, so
         * this callback always gets that type.
         */
        fun onSyncControllerFailed(error: JaltaDorException)
    }

}
