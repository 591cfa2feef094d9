/*
 * Describes, as four nested interfaces, the contract for a screen that edits and sends the
 * configuration of a controller or group, split along Model-View-Presenter lines. The View renders
 * state and reports user actions to the ViewPresenter, which hands loading, saving and sending to
 * the Model. Most Model methods return Unit, so their outcomes come back later as paired success
 * and failure callbacks on ModelPresenter, for example getParameters with onGetParametersSuccess
 * and onGetParametersFailed. The few Model members that return a Boolean answer at once instead.
 */
package eu.jaltador.android.controller

import eu.jaltador.android.data.Command
import eu.jaltador.android.ui.NumberPicker
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Group
import eu.jaltador.common.entity.preset.Preset
import eu.jaltador.common.entity.weather.WeatherConf
import eu.jaltador.common.util.ResultCounter

import java.util.ArrayList
import java.util.Date

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

/**
 * Nesting the roles under one name lets implementations refer to ControllerEditContract.View,
 * Model, ModelPresenter and ViewPresenter as one set.
 */
interface ControllerEditContract {

    /**
     * Only two days can be chosen, so openElectricityPriceContainer and
     * onElectricityContainerFocusRequested cannot target any other date.
     */
    enum class ElectricityTargetDate {
        TODAY,
        TOMORROW
    }

    /**
     * A caller of a Unit-returning method here must wait for the matching ModelPresenter callback,
     * because the call itself yields no result.
     */
    interface Model : MvpModelContract {

        /**
         * Reports through onGetParametersSuccess or onGetParametersFailed; the failure callback
         * still carries a Conf, so the presenter has a configuration to show when fetching fails.
         */
        fun getParameters(cid: String, hwId: String, wiFiController: Boolean, controllerId: Long)

        /**
         * Answers at once; mode and commandable are both nullable, so an implementation must
         * settle the result when either is absent.
         */
        fun hasTempInRange(mode: String?, commandable: Commandable?, temp: Double): Boolean
        /**
         * Completes through onFavouriteStatesLoaded with the list, or through
         * onFavouriteStatesLoadingFailed.
         */
        fun loadFavouriteConfs(commandable: Commandable)
        /**
         * Takes a nullable Conf, yet onFavouriteDeleted hands back a non-null one; failure arrives
         * as onFavouriteDeletingFailed.
         */
        fun removeFavouriteConf(favConf: Conf?)
        fun isFavouriteConfSupportedByController(conf: Conf, commandable: Commandable): Boolean
        fun saveDoNotShowPresetNotificationDialog(doNotShowAgain: Boolean)
        /**
         * Completes through onSaveSMSGroupConfBeforeSendSuccess, which returns the saved Conf in
         * the nullable form that View.sendOutGroupSMSCommand accepts, or through
         * onSaveSMSGroupConfBeforeSendFailed.
         */
        fun saveGroupConfBeforeSend(groupSms: Conf?)
        /**
         * Completes through onSmsConfSavedBeforeSend or onSmsConfSavedBeforeSendFailed.
         */
        fun saveSmsConfBeforeSend(sms: Conf?)
        fun isElectricityOptIn(): Boolean
        /**
         * Its outcome arrives through getSMSRegisteredPumpStatusConfSaved or
         * getSMSRegisteredPumpStatusConfSavingFailed on ModelPresenter.
         */
        fun getSMSRegisteredPumpStatus(conf: Conf?)
        /**
         * Completes through onSaveWifiGroupConfBeforeSendDone or
         * onSaveWifiGroupConfBeforeSendDoneFailed.
         */
        fun saveWiFiGroupConfBeforeSend(conf: Conf?, resultCounter: ResultCounter, commandable: Commandable)
        fun getExpansions(commandable: Commandable)
        /**
         * Completes through onSendParametersSuccess with the new Conf or through
         * onSendParametersFailed; the ResultCounter is of the same type that
         * ViewPresenter.onSendButtonClicked receives.
         */
        fun sendParameters(controller: Commandable, newConf: Conf?, resultCounter: ResultCounter)
        /**
         * A property read synchronously, unlike the callback-based operations around it.
         */
        val showPresetNotificationDialog: Boolean
        /**
         * Completes through onUnregisteredSMSControllerConfSaved or
         * onUnregisteredSMSControllerConfSavingFailed.
         */
        fun saveUnregisteredSMSControllerConf(conf: Conf?)
        /**
         * Completes through onConfLoadingSuccess, whose result may be null, or through
         * onConfLoadingFailed with a default Conf.
         */
        fun loadInConf(confType: Int, commandable: Commandable?)
        /**
         * Receives both the old and the new Commandable; completes through onSaveConfDone or
         * onSaveConfFailed.
         */
        fun saveConf(conf: Conf?, oldCommandable: Commandable, newCommandable: Commandable)
    }

    /**
     * Receives every Model outcome; each callback corresponds to a Model operation, so the
     * presenter learns results only through these methods.
     */
    interface ModelPresenter : MvpModelPresenterContract {
        fun onUnregisteredSMSControllerConfSaved()
        fun onUnregisteredSMSControllerConfSavingFailed()
        /**
         * Supplies a default Conf on failure so the screen can still be filled.
         */
        fun onConfLoadingFailed(defaultConf: Conf)
        fun onSendParametersFailed()
        fun onGetParametersFailed(defaultConf: Conf)
        fun onSendParametersSuccess(newConf: Conf?)
        fun onSaveSMSGroupConfBeforeSendSuccess(sms: Conf?)
        fun onSaveSMSGroupConfBeforeSendFailed()
        /**
         * Unlike onConfLoadingSuccess, the result here is non-null.
         */
        fun onGetParametersSuccess(result: Conf)
        fun onSaveWifiGroupConfBeforeSendDoneFailed()
        fun onFavouriteStatesLoaded(result: ArrayList<Conf>)
        fun onSmartSocketListUpdated()
        fun getSMSRegisteredPumpStatusConfSavingFailed()
        fun onSaveWifiGroupConfBeforeSendDone()
        fun onFavouriteDeletingFailed()
        fun onFavouriteStatesLoadingFailed()
        fun onSaveConfDone()
        fun getSMSRegisteredPumpStatusConfSaved(result: Conf?)
        fun onConfLoadingSuccess(result: Conf?)
        fun onSaveConfFailed()
        fun onFavouriteDeleted(favConf: Conf)
        fun onSmsConfSavedBeforeSendFailed()
        fun onSmsConfSavedBeforeSend(sms: Conf?)
    }

    /**
     * Passive side of the screen: it only carries out display, logging and messaging requests, and
     * none of its methods return a value.
     */
    interface View : MvpViewContract {

        fun showEmptyOutsideTemp()
        fun setPickerSkipValues(tempSkipValues: ArrayList<String>)
        fun updateSchedulesViewController(modelCommandable: Controller)
        fun updatePresetsViewController(commandable: Controller)
        fun showParametersFailed()
        fun hideSchedulesContainer()
        fun logAnalyticsStatusCommandSent(command: Command)
        fun logAnalyticsFavouriteAdded(commandable: Commandable)
        fun onPresetDeleted()
        fun addSmartSocket()
        fun setPickerTemp(temp: Double)
        fun showFavouriteStatesSavingFailed()
        fun showDeletingFavouriteFailed()
        fun sendBroadcastSendParamtersSuccessful(modelCommandable: Commandable)
        fun setUpMode(mode: String?, modes: ArrayList<String>?, enabled: Boolean)
        fun hideStatusButton()
        fun showStatusButton()
        /**
         * The temperature is a Double while the bounds are Ints, so an implementation compares
         * fractional values against whole-number limits.
         */
        fun updateNumberPicker(temp: Double, maxTemp: Int, minTemp: Int, enabled: Boolean)
        fun setPresetDescription(description: String?)
        fun updateLastWifiConfsTime()
        fun displayFavourites(result: ArrayList<Conf>, emptySlotVisible: Boolean, activated: Boolean)
        fun notifySettingsOfGroupChange(group: Group)
        fun showPresetView()
        fun updatePresetWeather(section: Long, conf: WeatherConf)
        fun setUpVersionInfoFragment(controller: Controller)
        fun showRoomTempNotAvailable()
        fun showUpdateTimeLabel(date: Date?)
        /**
         * Redraws the favourites group in one call, with the selection nullable for the case where
         * nothing is chosen.
         */
        fun updateFavouritesGroup(selectedFavourite: Conf?, activated: Boolean, emptySlotVisible: Boolean, updListValues: ArrayList<Conf>, isFavouriteEditable: Boolean)
        fun showPresetRoomTemp(roomTemp: String?)
        fun showRoomTempAndHumidityFields()
        fun setFavouriteEditEnabled(enabled: Boolean)
        fun updateEditFavouritesButtonState(enabled: Boolean)
        fun showFavouriteNotSupported(commandableName: String, controllerModeModeName: String)
        fun updatePresetExpandable(presetApplied: Boolean)
        fun addControllerToStatusUpdateWaitList(controller: Controller)
        fun displayMovingToStateDialog()
        fun setUpSchedulesFragment(controller: Controller)
        fun onUpdateSchedules(controller: Commandable)
        fun hideOutsideTempValue()
        fun hidePresetRoomTempAndHumidityFields()
        fun updateSubviews()
        fun hidePresetsView()
        fun hidePresetsContainer()
        fun showPresetUpdateTimeLabel(date: Date)
        fun hideRoomTempAndHumidityFields()
        /**
         * The date comes from the nested enum, so only today or tomorrow can be opened.
         */
        fun openElectricityPriceContainer(commandableId: Long, electricityArg: ElectricityTargetDate)
        fun startWeatherUpdate(modelCommandable: Commandable)
        fun showHumidityNotAvailable()
        fun hideVersionInfoContainer()
        fun hideNotificationsContainer()
        fun hideWeatherContainer()
        fun setPowerButtonDrawable(powerOn: Boolean)
        fun setUpPresetsContainer(sectionId: Long?, controllerCid: String?, controllerHwId: String?, presetApplied: Boolean)
        fun setUpElectricityPriceFragment(commandableId: Long)
        fun showPresetHumidity(humidityString: String?)
        fun showStatusNotAvailableInDemoMode()
        fun showSendNotPossibleInDemoMode()
        fun clearFavouritesGroupSelection()
        fun setUpWeatherFragment(commandableId: Long)
        fun updatePowerState(power: Boolean)
        fun setUpNotificationsFragment(controller: Controller)
        /**
         * Takes a nullable Conf and Commandable, matching the nullable Conf that the SMS save
         * callbacks return.
         */
        fun sendRegisteredSMSStatusMessage(conf: Conf?, modelCommandable: Commandable?)
        fun initDummyFavouritesGroup(activated: Boolean, emptySlotVisible: Boolean, updListValues: ArrayList<Conf>)
        fun updateFavouritesEditState(favouritesEditable: Boolean)
        fun showRoomTemp(roomTemp: String?)
        fun hideUpdateTimeLabel()
        fun updateSmsControllerRegistrationStatus(registered: Boolean)
        fun updateWeatherWhenRefreshNeeded(modelCommandable: Controller)
        fun updateFanModeChoices(mode: String, fans: ArrayList<String>?, enabled: Boolean)
        fun hideElectricityContainer()
        fun updateOutsideTemp(id: Long, weatherConf: WeatherConf)
        fun setFanState(enabled: Boolean)
        fun sendOutGroupSMSCommand(conf: Conf?, modelCommandable: Commandable?)
        fun sendOutSMSCommand(conf: Conf?, modelCommandable: Commandable?)
        fun sendOutUnregisteredSMSControllerSMS(modelCommandable: Commandable?)
        fun showHumidity(humidityString: String?)
        fun setUpSettingsFragment(modelCommandable: Commandable?)
        /**
         * Carries separate flags for pump status updates, mode support and enablement, so one call
         * decides the whole swing control state.
         */
        fun setUpSwing(mode: String?, airSwing: String?, updateSmsPumpStatus: Boolean, controllerModeSupported: Boolean, enabled: Boolean)
        fun setUpFanSpeed(fans: ArrayList<String>, controllerFanSpeedSupported: Boolean, fanSpeedValue: String?)
        /**
         * Power state comes first so the picker can be set up already disabled when the controller
         * is off.
         */
        fun setUpNumberPicker(controllerPowerOn:Boolean, maxTemp: Int, minTemp: Int, targetTemp: Double)
        fun showPresetRoomTempNotAvailable()
        fun showPresetRoomTempAndHumidityFields()
        fun showPresetHumidityNotAvailable()
    }

    /**
     * Entry point for user actions; it also answers getCommandableId and isGroup at once rather
     * than through callbacks.
     */
    interface ViewPresenter : MvpViewPresenterContract {
        fun getStatus(registeredNumber: String, smsController: Boolean, swing: String?, selectedFanSpeedValue: String?, selectedTemperature: String?)
        fun onCommandSent(mainActivityCalling: Boolean, modelCommandable: Commandable?, command: Command, requestCode: Int)
        fun getCommandableId(): Long
        fun onSettingsUpdated(modelCommandable: Commandable)
        fun onFanSelected(position: Int)
        fun onAirSwingSelected(airSwingFromLangString: String?, swingModes: ArrayList<String>, position: Int)
        fun updateStatusAfterSync()
        fun onSaveValuesCalled(actAirSwings: String, actFanSpeed: String?, picker: NumberPicker)
        fun getExpansionList()
        fun onElectricityContainerFocusRequested(targetDate: ElectricityTargetDate)
        fun onUpdateWeatherLocation(conf: WeatherConf)
        /**
         * Receives the picker itself and a ResultCounter, which can then be handed on to
         * Model.sendParameters.
         */
        fun onSendButtonClicked(actAirSwings: String?, actFanSpeed: String?, picker: NumberPicker, resultCounter: ResultCounter)
        fun onModeItemSelected(modes: ArrayList<String>, position: Int, pickerTargetTemp: Double, picker: NumberPicker)
        fun onFavouriteSelected(favourite: Conf, actAirSwings: String)
        fun onPresetApplied(preset: Preset)
        fun onAddFavouriteClicked(actAirSwings: String, actFanSpeed: String?, picker: NumberPicker)
        /**
         * Takes the whole current screen state, including the last weather update time and a
         * weather configuration that may be null.
         */
        fun onFragmentSetVisible(smsControllerRegisteredNumber: String, smsControllerRegistered: Boolean, actAirSwings: String?, actFanSpeed: String?, picker: NumberPicker, lastWeatherUpdateTime: Long, weatherConf: WeatherConf?)
        fun onPresetDeleted()
        fun onUpdateUnits()
        fun onPickerValueDecreased(temp: Double, picker: NumberPicker)
        fun onPresetToStateButtonClicked()
        fun onFavouriteDeselected(favConf: Conf)
        fun onPowerButtonPressed()
        fun onCheckOptInState()
        fun onEditFavouriteClicked()
        fun onGotItPressed(doNotShowAgain: Boolean)
        fun onPickerValueIncreased(temp: Double, picker: NumberPicker)
        fun isGroup(): Boolean
        /**
         * Takes the SMS registration details together with the current swing, fan speed and picker
         * values for the status request.
         */
        fun onStatusButtonPressed(smsControllerRegisteredNumber: String, smsControllerRegistered: Boolean, actAirSwings: String, actFanSpeed: String?, picker: NumberPicker)
        fun onUpdateConfCalled()
        fun onGroupMemberChanged(group: Group)
        fun setConfFanSpeed(fanSpeed: String)
    }
}
