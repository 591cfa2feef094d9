/*
 * Lets the user choose which settings of a Wi-Fi controller to sync, and sends that choice to the
 * model. Without a saved state, subscribe asks the model for the controller's current Conf. The
 * success callback copies the synced values into syncParameters through prepareParameters, then
 * builds each control. Synced controls can be edited, and unsynced ones are disabled or hidden. UI
 * events change syncParameters, and onSaveClicked passes it to the model. getState saves
 * syncParameters and conf so that subscribe can restore them and skip the fetch.
 */
package eu.jaltador.android.sync

import eu.jaltador.android.ui.NumberPicker
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.sync.SyncParametersViewObject
import eu.jaltador.common.entity.wifi.WifiPumpModel
import eu.jaltador.common.util.CommonCommandableUtils
import eu.jaltador.common.util.ConverterUtils
import mobi.evraren.mvp.MvpPresenter
import timber.log.Timber

/**
 * Receives both model callbacks (fetch and sync results) and view events, and routes each to the
 * view or the model.
 */
class SyncControllerPresenter constructor(
    view: SyncControllerContract.View,
    model: SyncControllerModel,
    val controller: Controller
) : MvpPresenter<SyncControllerContract.View, SyncControllerModel, SyncControllerState>(view, model),
    SyncControllerContract.ModelPresenter, SyncControllerContract.ViewPresenter {

    /**
     * Last fetched controller configuration. It stays null until a fetch succeeds or a state is
     * restored, and getTemperatureInRange returns the default while it is null.
     */
    var conf: Conf? = null
    /**
     * A field left null means its parameter is not synced, and each handler then skips, disables
     * or hides the matching control.
     */
    var syncParameters: SyncParametersViewObject? = SyncParametersViewObject()

    override fun unsubscribe() {
    }

    /**
     * A restored state replaces both fields and avoids a second fetch. Otherwise the result of the
     * fetch arrives in onControllerCurrentStateSuccess or onControllerCurrentStateFailed.
     */
    override fun subscribe(state: SyncControllerState?) {
        state?.let {
            this.syncParameters = it.syncParameters
            this.conf = it.conf
        } ?: run {
            view.showFetchingInformationDialog()
            model.getControllerCurrentState(controller.getCid(), controller.getHwid(), controller.getId())
        }
        view.setUpController(controller.getName(), controller.isWiFiController())
    }

    override fun getState(): SyncControllerState {
        return SyncControllerState(syncParameters, conf)
    }

    /**
     * Does nothing when power is not synced. The comparison ignores case, so "off" becomes "ON"
     * and any other value becomes "OFF". isPowerOn describes the new value.
     */
    override fun onPowerButtonSwitched() {
        if (syncParameters?.pumpPower == null) {
            return
        }
        val power = syncParameters?.pumpPower
        val isPowerOn = "OFF".equals(power, ignoreCase = true)
        syncParameters?.pumpPower = if (isPowerOn) "ON" else "OFF"
        view.setPowerEnabled(isPowerOn)

        // Each synced control is rebuilt with the new enabled flag. The fan list follows the
        // pending mode and falls back to the fetched mode.
        if (syncParameters?.pumpTemp != null) {
            Timber.d("SYNC: ${syncParameters?.pumpTemp}")
            view.setUpNumberPicker(
                syncParameters?.pumpTemp!!,
                controller.getMinTemp(conf),
                controller.getMaxTemp(conf),
                controller.getTempSkipValues(conf?.mode),
                isPowerOn
            )
        }

        if (syncParameters?.pumpMode != null) {
            view.setUpMode(syncParameters?.pumpMode!!, controller.getModes(), isPowerOn)
        }

        if (syncParameters?.fanSpeed != null) {
            view.setUpFan(
                syncParameters?.fanSpeed!!,
                controller.getFans(syncParameters?.pumpMode ?: conf?.mode),
                isPowerOn)
        }

        if (syncParameters?.swing != null && controller.isSwingSupported) {
            view.setUpSwing(syncParameters?.swing!!, isPowerOn)
        }
    }

    override fun onCancelClicked() {
        view.finish()
    }

    override fun onSaveClicked() {
        model.syncController(controller, syncParameters)
    }

    override fun onSyncControllerSuccess() {
        view.dismissSyncProgressDialog()
        view.finishSync(controller.getId())
    }

    override fun onSyncControllerFailed(error: JaltaDorException) {
        Timber.d("onSyncControllerFailed")
        view.dismissSyncProgressDialog()
        view.showSyncControllerFailed(error.message)
    }

    /**
     * A preset configuration only shows the preset dialog and is not stored. The fetching dialog
     * is dismissed in both branches.
     */
    override fun onControllerCurrentStateSuccess(conf: Conf) {
        Timber.d("onControllerCurrentStateSuccess")
        if (conf.isPreset) {
            view.showPresetDialog()
        } else {
            this.conf = conf
            // prepareParameters may finish the view when the pump lists no sync parameters, yet
            // the controls below are still set up.
            prepareParameters(conf)
            // Controls stay enabled when power is not a synced parameter
            val isPowerOn = syncParameters?.pumpPower == null || syncParameters?.pumpPower != null
                    && syncParameters?.pumpPower!!.equals("ON", ignoreCase = true)
            // A synced temperature is editable. Otherwise the device's target temperature is shown
            // but disabled, which requires conf.targetTemp to be non-null.
            if (syncParameters?.pumpTemp != null) {
                Timber.d("SYNC: ${syncParameters?.pumpTemp}")
                view.setUpNumberPicker(
                    syncParameters?.pumpTemp!!,
                    controller.getMinTemp(conf),
                    controller.getMaxTemp(conf),
                    controller.getTempSkipValues(conf.mode),
                    isPowerOn
                )
            } else {
                view.setUpNumberPicker(
                    conf.targetTemp!!,
                    controller.getMinTemp(conf),
                    controller.getMaxTemp(conf),
                    controller.getTempSkipValues(conf.mode),
                    isPowerOn)

                view.disableNumberPicker()
            }

            // Mode and fan follow the same pattern: an unsynced value shows the device setting and
            // then disables the control.
            if (syncParameters?.pumpMode != null) {
                view.setUpMode(syncParameters?.pumpMode!!, controller.getModes(), isPowerOn)
            } else {
                view.setUpMode(conf.mode!!, controller.getModes(), isPowerOn)
                view.disableMode()
            }

            if (syncParameters?.fanSpeed != null) {
                view.setUpFan(
                    syncParameters?.fanSpeed!!,
                    controller.getFans(syncParameters?.pumpMode
                        ?: conf.mode!!), isPowerOn)
            } else {
                view.setUpFan(
                    conf.fanSpeed!!,
                    controller.getFans(conf.mode), isPowerOn)
                view.disableFan()
            }

            // Swing and power controls are hidden, not disabled, when they are not synced. Swing
            // also needs controller support.
            if (syncParameters?.swing != null && controller.isSwingSupported) {
                view.setUpSwing(syncParameters?.swing!!, isPowerOn)
            } else {
                view.hideSwing()
            }

            if (syncParameters?.pumpPower != null) {
                view.setUpPower(syncParameters?.pumpPower!!, isPowerOn)
            } else {
                view.hidePower()
            }
        }
        view.dismissFetchingProgressDialog()
    }

    /**
     * A failed fetch shows an error and closes the screen.
     */
    override fun onControllerCurrentStateFailed() {
        Timber.d("onControllerCurrentStateFailed")
        view.dismissFetchingProgressDialog()
        view.showGeneralError()
        view.finish()
    }

    override fun onTemperatureIncreased(newValue: Double) {
        updateTemperature(newValue)
    }

    override fun onTemperatureDecreased(newValue: Double) {
        updateTemperature(newValue)
    }

    /**
     * Clamps the value, shows it and stores it as text. For example, 31.0 with a maximum of 30 is
     * stored as "30.0".
     */
    private fun updateTemperature(newValue: Double) {
        val temperature = getTemperatureInRange(newValue)
        view.showTemperature(temperature)
        syncParameters?.pumpTemp = temperature.toString()
    }

    /**
     * The position indexes the fan list for the pending mode, or the fetched mode if none is
     * pending, so it must match the list the view shows.
     */
    override fun onFanSelected(position: Int) {
        if (fanSyncSupported()) {
            syncParameters?.fanSpeed = controller
                .getFans(
                    if (syncParameters?.pumpMode == null)
                        conf?.mode
                    else
                        syncParameters?.pumpMode)[position]
        }
    }

    /**
     * Uses the same membership check as fanSyncSupported.
     */
    override fun setFanSpeed(fanSpeed: String) {
        if ((controller.getPump() as WifiPumpModel).syncParameters.contains("FanSpeed")) {
            syncParameters?.fanSpeed = fanSpeed
        }
    }

    override fun onAirSwingSelected(swingModes: ArrayList<String>, position: Int) {
        if (swingSyncSupported()) {
            syncParameters?.swing = swingModes[position]
        }
    }

    /**
     * Nothing runs while syncParameters is null. The mode is stored only when it is synced, and
     * any low-heat mode is stored as "LOWHEAT".
     */
    override fun onModeChanged(mode: String, pickerTargetTemp: Double, picker: NumberPicker) {
        syncParameters?.let {
            if (modeSyncSupported()) {
                if (CommonCommandableUtils.isInLowHeatMode(mode)) {
                    syncParameters?.pumpMode = "LOWHEAT"
                } else {
                    syncParameters?.pumpMode = mode
                }
            }

            // The stored temperature is checked against the new mode's range. Text that cannot be
            // parsed falls back to that mode's minimum.
            if (syncParameters?.pumpTemp != null) {
                var tempValueToDisplay =
                    ConverterUtils.parseTemp(syncParameters?.pumpTemp, controller.getMinTemp(mode).toDouble())

                // Skip values go to the picker before it is rebuilt below.
                val skipValues = if (controller.getTempSkipValues(mode) != null) {
                    view.setPickerSkipValues(controller.getTempSkipValues(mode))
                    controller.getTempSkipValues(mode)
                } else {
                    null
                }

                // An out-of-range value is clamped by the picker's current value, not the stored
                // one. For example, with a range of 16–30 a picker value of 32 gives 30.0 and 10
                // gives 16.0. pumpTemp is not changed here.
                if (!model.hasTempInRange(mode, controller, tempValueToDisplay)) {
                    tempValueToDisplay = if (pickerTargetTemp > controller.getMaxTemp(mode)) {
                        controller.getMaxTemp(mode).toDouble()
                    } else {
                        controller.getMinTemp(mode).toDouble()
                    }
                    view.setUpNumberPicker(
                        tempValueToDisplay.toString(),
                        controller.getMinTemp(mode),
                        controller.getMaxTemp(mode),
                        controller.getTempSkipValues(mode),
                        !syncParameters?.isOff()!!
                    )
                } else {
                    view.setUpNumberPicker(
                        syncParameters?.pumpTemp!!,
                        controller.getMinTemp(mode),
                        controller.getMaxTemp(mode),
                        controller.getTempSkipValues(mode),
                        !syncParameters?.isOff()!!
                    )
                }

                /*
            correct the current pump temp if it is on skip values list
        */
                if (skipValues != null && skipValues.contains(ConverterUtils.roundToInt(tempValueToDisplay).toString())) {

                    /*
                get both neighbours skip values
                 */
                    val beforeTemp = picker.getPreviousAllowedTemperature(tempValueToDisplay, Int.MIN_VALUE.toDouble())
                    // The picker returns the sentinel bounds when no allowed value exists on that
                    // side. The upper neighbour is rounded to an Int before the comparison below.
                    val afterTemp =
                        ConverterUtils.roundToInt(picker.getNextAllowedTemperature(tempValueToDisplay, Int.MAX_VALUE.toDouble()))

                    // Assigned in exactly one branch, then written to conf.targetTemp and shown in
                    // the picker. syncParameters.pumpTemp is not updated.
                    val correctedTemp: Double

                    /*
                if both neighbours are out of range, select min one
             */
                    if (beforeTemp == Int.MIN_VALUE.toDouble() && afterTemp == Int.MAX_VALUE) {
                        // With no allowed neighbour on either side, the picker's minimum is used.
                        correctedTemp = picker.minValue.toDouble()
                        conf?.targetTemp = correctedTemp.toString()
                    } else {
                        /*
                    find the nearest temp going up or down
                 */
                        val diffToPrevious = Math.abs(tempValueToDisplay - Math.abs(beforeTemp))
                        val diffToNext = Math.abs(tempValueToDisplay - Math.abs(afterTemp))

                        // The nearer neighbour wins, and a tie picks the upper one. For example,
                        // if 22 is skipped with 21 and 24 allowed, the distances are 1 and 2, so
                        // 21 is chosen. With 21 and 23 allowed, 23 is chosen.
                        correctedTemp = if (diffToPrevious < diffToNext) {
                            beforeTemp.toDouble()
                        } else {
                            afterTemp.toDouble()
                        }

                        conf?.targetTemp = correctedTemp.toString()
                    }

                    view.setUpNumberPicker(
                        correctedTemp.toString(),
                        controller.getMinTemp(mode),
                        controller.getMaxTemp(mode),
                        controller.getTempSkipValues(mode),
                        !syncParameters?.isOff()!!
                    )
                }
            }

            // Fan choices are refreshed for the new mode. If the mode offers a single fan speed,
            // conf.fanSpeed is set to it.
            if (syncParameters?.fanSpeed != null) {
                val fans = controller.getFans(mode)
                if (fans.size == 1) {
                    conf?.fanSpeed = fans[0]
                }
                view.updateFanModeChoices(
                    fans,
                    !syncParameters?.isOff()!!
                )
            }

            if (syncParameters?.swing != null) {
                syncParameters?.swing
            } else if (controller.isSwingSupported) {
                view.setUpSwing("OFF", syncParameters?.swing != null && !syncParameters?.isOff()!!)
            }
            // Swing is cleared for controllers without swing support, so it is not sent on save.
            if (!controller.isSwingSupported) {
                syncParameters?.swing = null
            }
            Timber.d("Mode is: %s", mode)
        }
    }

    /**
     * Any button or cancel in a message dialog closes the screen. These dialogs include the preset
     * dialog.
     */
    override fun onMessageDialogFragmentButtonPressed(buttonId: Int) {
        view.finish()
    }

    override fun onMessageDialogFragmentCancelled() {
        view.finish()
    }

    /**
     * These support checks test whether the pump model's syncParameters list contains the name.
     * The cast throws if the pump is not a WifiPumpModel.
     */
    private fun fanSyncSupported(): Boolean {
        return (controller.getPump() as WifiPumpModel).syncParameters.contains("FanSpeed")
    }

    private fun swingSyncSupported(): Boolean {
        return (controller.getPump() as WifiPumpModel).syncParameters.contains("Swing")
    }

    private fun modeSyncSupported(): Boolean {
        return (controller.getPump() as WifiPumpModel).syncParameters.contains("PumpMode")
    }

    /**
     * Copies the conf value into each parameter the pump lists. Unlisted fields keep their current
     * values, which are null on a fresh object. A missing or empty list shows an error and closes
     * the screen.
     */
    fun prepareParameters(conf: Conf) {
        val pumpModel = controller.getPump() as WifiPumpModel
        if (pumpModel.syncParameters == null || pumpModel.syncParameters.size == 0) {
            view.showGeneralError()
            view.finish()
            return
        }
        if (pumpModel.syncParameters.contains("PumpPower")) {
            syncParameters?.pumpPower = conf.power
        }

        if (pumpModel.syncParameters.contains("PumpMode")) {
            syncParameters?.pumpMode = conf.mode
        }

        if (pumpModel.syncParameters.contains("FanSpeed")) {
            syncParameters?.fanSpeed = conf.fanSpeed
        }

        if (pumpModel.syncParameters.contains("PumpTemp")) {
            syncParameters?.pumpTemp = conf.targetTemp
        }

        if (pumpModel.syncParameters.contains("Swing") && controller.isSwingSupported) {
            syncParameters?.swing = conf.airSwing
        }
        Timber.d("parameters prepared " + syncParameters.toString())
    }

    /**
     * Returns the default target temperature when conf is missing or the value is exactly 0.0.
     * Otherwise it clamps to the range of the pending or fetched mode. For example, 12.0 with a
     * minimum of 16 returns 16.0.
     */
    private fun getTemperatureInRange(targetTemp: Double): Double {
        if (conf == null || 0.0 == targetTemp) {
            return Conf.DEFAULT_TARGET_TEMP_INT.toDouble()
        }

        val mode = syncParameters?.pumpMode ?: conf?.mode
        return if (!model.hasTempInRange(mode!!, controller, targetTemp)) {
            if (targetTemp < controller.getMinTemp(mode)) {
                controller.getMinTemp(mode).toDouble()
            } else {
                controller.getMaxTemp(mode).toDouble()
            }
        } else {
            targetTemp
        }
    }
}
