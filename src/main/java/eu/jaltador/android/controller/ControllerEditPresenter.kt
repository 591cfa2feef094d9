/*
 * Presents and edits the working configuration of one commandable (a controller or a group),
 * mediating between the contract's view and model. subscribe either restores every field from a
 * saved ControllerEditState, or derives power from conf, requests a status and loads favourites;
 * then it draws preset or regular content and the side sections. User handlers change conf in
 * place, while model callbacks replace it and redraw through setUpContent or setUpPresetContent.
 * Send and status paths first copy the view's selections into conf with saveValuesToConf. The
 * model then saves or sends, and its callbacks either hand SMS sending to the view or reload the
 * stored conf with autoUpdateConf.
 */
package eu.jaltador.android.controller

import android.text.TextUtils

import eu.jaltador.android.data.Command
import eu.jaltador.android.di.provideContext
import eu.jaltador.android.di.provideSaveFavouriteUsecase
import eu.jaltador.android.ui.NumberPicker
import eu.jaltador.android.util.SharedPrefHelper
import eu.jaltador.android.util.Util
import eu.jaltador.common.constants.Constants
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Group
import eu.jaltador.common.entity.preset.Preset
import eu.jaltador.common.entity.sms.SMSPumpModel
import eu.jaltador.common.entity.weather.WeatherConf
import eu.jaltador.common.enums.ControllerType
import eu.jaltador.common.enums.GroupType
import eu.jaltador.common.util.CommonCommandableUtils
import eu.jaltador.common.util.ConverterUtils
import eu.jaltador.common.util.ResultCounter
import eu.jaltador.usecase.favourites.SaveFavouriteUsecase

import java.util.Date

import mobi.evraren.mvp.MvpPresenter

import timber.log.Timber

/**
 * The constructor's commandable and conf go into the mutable properties in init, and either may be
 * replaced later. isDemo blocks every network or SMS action reached through getStatus and
 * onSendButtonClicked, and makes subscribe use one in-memory favourite instead of loading from the
 * model.
 */
class ControllerEditPresenter(
        view: ControllerEditContract.View,
        model: ControllerEditContract.Model,
        commandable: Commandable?,
        conf: Conf?,
        val isDemo: Boolean) : MvpPresenter<ControllerEditContract.View, ControllerEditContract.Model, ControllerEditState>(view, model), ControllerEditContract.ModelPresenter, ControllerEditContract.ViewPresenter {

    /**
     * Controller or group being edited; replaced by restored state, onSettingsUpdated and
     * onGroupMemberChanged. Many methods dereference it with !!, so it must be non-null once
     * subscribe has run.
     */
    var commandable: Commandable? = null

    /**
     * Working configuration. Handlers such as onModeItemSelected or onFanSelected edit it in
     * place, and model callbacks swap it for a fetched, loaded or default Conf.
     */
    var conf: Conf? = null

    //state mutable
    private var powerOn: Boolean = false
    /**
     * Favourite currently applied to conf; clearFavouritesSelection resets it whenever the user
     * changes a value so that it no longer matches.
     */
    private var selectedFavConf: Conf? = null
    /**
     * Favourites shown in the favourites group. onAddFavouriteClicked stops adding at
     * Constants.FAVOURITES_MAX_LIMIT, and onFavouriteStatesLoaded rebuilds it with only the
     * entries the controller supports.
     */
    private var favouriteConfigurations: ArrayList<Conf> = ArrayList()
    /**
     * Copy of conf taken before a favourite is applied, so onFavouriteDeselected can restore the
     * previous settings. It is never set back to null here.
     */
    private var tempConf: Conf? = null
    /**
     * When true, tapping a favourite deletes it through the model instead of applying it.
     */
    private var favouritesEditable: Boolean = false

    init {
        this.commandable = commandable
        this.conf = conf
    }

    /**
     * Toggles power, writes "ON" or "OFF" into conf.power and redraws the controls whose enabled
     * state depends on power. It does nothing unless both commandable and conf exist, and falls
     * back to mode "AUTO" when conf.mode is null.
     */
    override fun onPowerButtonPressed() {
        if (commandable == null || conf == null) {
            return
        }
        powerOn = !powerOn
        val mode = conf?.mode ?: "AUTO"
        conf?.power = if (powerOn) "ON" else "OFF"
        view.setPowerButtonDrawable(powerOn)
        // A favourite carries no power value (POWER_NONE), so it no longer describes the conf
        // after a toggle and is deselected.
        clearFavouritesSelection()
        view.updatePowerState(powerOn)
        view.updateFanModeChoices(mode, commandable?.getFans(mode), powerOn)
        view.setUpSwing(mode, conf?.airSwing ?: "OFF", commandable is SMSPumpModel, commandable?.isSwingSupported() ?: false, powerOn)
        view.setUpMode(mode, commandable?.getModes(), powerOn)
        // Editing favourites is offered only while powered on and with at least one favourite,
        // e.g. power on with 0 favourites gives false.
        view.setFavouriteEditEnabled(powerOn && favouriteConfigurations.size > 0)
    }

    /**
     * Snapshot handed back to subscribe on re-creation, so every mutable field survives without
     * reloading.
     */
    override fun getState() = ControllerEditState(commandable, conf, selectedFavConf, favouriteConfigurations, tempConf, powerOn, favouritesEditable)

    /**
     * A non-null state means restoration: fields are copied and nothing is requested from the
     * model. A null state means a fresh start: status and favourites are requested, and both paths
     * then draw content and sections.
     */
    override fun subscribe(state: ControllerEditState?) {
        if (state != null) {
            commandable = state.commandable
            conf = state.conf
            powerOn = state.powerOn
            selectedFavConf = state.selectedFavConf
            favouriteConfigurations = state.favouriteConfigurations
            favouritesEditable = state.favouritesEditable
            tempConf = state.tempConf
            // The third argument is true only for a controller that is not an SMS controller;
            // groups and SMS controllers get false.
            view.updateFavouritesGroup(selectedFavConf, powerOn, commandable is Controller && !(commandable as Controller).isSMSController(), favouriteConfigurations, favouritesEditable)
        } else {
            // Case-insensitive, so "on" also counts; a null conf or power gives false.
            powerOn = "ON".equals(conf?.power, true)
            val context = provideContext()
            val registeredSMSController = SharedPrefHelper.getSMSControllerRegistered(context)
            // && binds tighter than ||, so status is requested for a WiFi controller, or for any
            // commandable whenever an SMS controller is registered in shared preferences.
            if (commandable is Controller && (commandable as Controller).isWiFiController() || registeredSMSController) {
                val registeredNumber = SharedPrefHelper.getSMSControllerRegisteredNumber(context)
                getStatus(registeredNumber, registeredSMSController, conf?.airSwing, conf?.fanSpeed, conf?.targetTemp)
            }

            // Demo mode adds one fixed favourite in memory and skips the model. Repeated fresh
            // subscribes append another copy each time, because the list is not cleared first.
            if (isDemo) {
                val dummyConf = Conf(
                        Conf.TYPE_FAVORITE,
                        Date(),
                        "ON",
                        "COOL",
                        "NORM",
                        "20",
                        "OFF",
                        "50"
                )
                favouriteConfigurations.add(dummyConf)
                view.initDummyFavouritesGroup(
                        powerOn,
                        commandable is Controller && !(commandable as Controller).isSMSController(),
                        favouriteConfigurations
                )
            } else {
                // Loads favourites asynchronously; the result arrives in onFavouriteStatesLoaded
                // or onFavouriteStatesLoadingFailed.
                model.loadFavouriteConfs(commandable!!)
            }
        }
        // A preset conf gets the preset view. A null conf takes the regular path, where
        // setUpContent falls back to default temperatures.
        if (conf != null) {
            if (conf!!.isPreset) {
                setUpPresetContent()
            } else {
                setUpContent()
            }
        } else {
            setUpContent()
        }
        setUpAdvancedControllerManagementFragments()
    }

    /**
     * Shows or hides each side section by commandable kind. Groups hide schedules, version info,
     * presets, weather, electricity and notifications. SMS controllers hide schedules, version
     * info and presets. SMS lite controllers hide notifications. The electricity section needs the
     * model's opt-in, and the settings fragment is set up for every kind.
     */
    private fun setUpAdvancedControllerManagementFragments() {
        val electricityOptedIn = model.isElectricityOptIn()
        if (commandable is Controller) {
            if ((commandable as Controller).isSMSController()) {
                view.hideVersionInfoContainer()
                view.hideSchedulesContainer()
                view.hidePresetsContainer()
            } else {
                view.setUpSchedulesFragment(commandable as Controller)
                view.setUpVersionInfoFragment(commandable as Controller)
                // The id falls back to -1 when commandable is null, but hwid is dereferenced with
                // !!, so a controller reaching here must have a hwid. The last argument tells
                // whether conf currently holds a preset.
                view.setUpPresetsContainer(
                        if (commandable != null) commandable!!.id else -1L,
                        commandable?.cid,
                        commandable?.hwid!!,
                        conf?.let { it.isPreset } ?: false)
            }
        } else {
            view.hideVersionInfoContainer()
            view.hideSchedulesContainer()
            view.hidePresetsContainer()
        }

        // Weather is set up for every controller kind, including SMS ones, while any group hides
        // it.
        if (commandable is Controller) {
            view.setUpWeatherFragment(commandable!!.id)
            if (electricityOptedIn)
                view.setUpElectricityPriceFragment(commandable!!.id)
            else view.hideElectricityContainer()
        } else {
            view.hideWeatherContainer()
            view.hideVersionInfoContainer()
            view.hideElectricityContainer()
        }

        if (commandable is Controller) {
            if ((commandable as Controller).isSMSLiteController()) {
                view.hideNotificationsContainer()
            } else {
                view.setUpNotificationsFragment(commandable as Controller)
            }
        } else {
            view.hideNotificationsContainer()
        }

        view.setUpSettingsFragment(commandable)
    }

    /**
     * Redraws the regular, non-preset controls from conf and commandable. It is run after every
     * conf change that is not a preset and needs a non-null commandable. Swing, room values,
     * update time and status button depend on whether the commandable is a WiFi controller.
     */
    private fun setUpContent() {
        Timber.d("setUpContent()")
        view.hidePresetsView()
        // Enabled only when a conf exists, it is not off and there is at least one favourite.
        view.updateEditFavouritesButtonState(conf != null && !conf!!.isOff && favouriteConfigurations.size > 0)
        // A missing target temperature is passed as 0.0, which getTemperatureInRange turns into
        // Conf.DEFAULT_TARGET_TEMP_INT. An out-of-range value is clamped: with min 16 and max 30,
        // "35" becomes 30.
        view.setUpNumberPicker(
                powerOn,
                commandable!!.getMaxTemp(conf),
                commandable!!.getMinTemp(conf),
                getTemperatureInRange(if (conf == null || TextUtils.isEmpty(conf!!.targetTemp)) 0.0 else conf!!.targetTemp.toDouble()))
        view.setUpMode(
                conf?.mode,
                commandable!!.getModes(),
                powerOn)
        // Fan choices depend on the mode. The control is enabled only with more than one choice
        // while powered on, so a single-speed mode stays disabled.
        val fans = commandable!!.getFans(conf?.mode)
        view.setUpFanSpeed(
                fans,
                fans.size > 1 && powerOn,
                conf?.fanSpeed)
        view.setUpSwing(
                conf?.mode,
                if (conf?.airSwing != null) conf?.airSwing else "OFF",
                commandable is SMSPumpModel,
                commandable!!.isSwingSupported(),
                powerOn)

        // Runs after the view setup, so a controller without swing support keeps no swing value in
        // conf for later sends or favourites.
        if (commandable is Controller && !(commandable as Controller).isSwingSupported()) {
            conf?.airSwing = null
        }

        // Set when room temperature or humidity is available. The container then shows only for
        // WiFi controllers and is hidden for other kinds and for groups.
        var shouldDisplayRoomTempAndHumidityContainer = false
        if (conf?.hasRoomTemp() ?: false) {
            view.showRoomTemp(conf?.roomTemp)
            shouldDisplayRoomTempAndHumidityContainer = true
        } else {
            view.showRoomTempNotAvailable()
        }

        if (conf?.hasHumidity() ?: false) {
            view.showHumidity(conf?.humidity)
            shouldDisplayRoomTempAndHumidityContainer = true
        } else {
            view.showHumidityNotAvailable()
        }

        if (shouldDisplayRoomTempAndHumidityContainer && commandable is Controller) {
            if ((commandable as Controller).isWiFiController()) {
                view.showRoomTempAndHumidityFields()
            } else {
                view.hideRoomTempAndHumidityFields()
            }
        } else {
            view.hideRoomTempAndHumidityFields()
        }

        if (conf?.date != null && commandable is Controller) {
            if ((commandable as Controller).isWiFiController()) {
                view.showUpdateTimeLabel(conf?.date)
            } else {
                view.hideUpdateTimeLabel()
            }
        } else {
            view.hideUpdateTimeLabel()
        }

        if (commandable is Controller) {
            view.showStatusButton()
        } else {
            view.hideStatusButton()
        }

        // Power here is read from conf.power rather than the powerOn field, so the two can differ
        // until a callback re-syncs powerOn.
        view.updatePowerState(conf?.let { "ON".equals(it.power, true) } ?: false)

        // Unlike the setup call above, this passes the stored target temperature without clamping,
        // or the default when it is missing.
        if (conf == null || TextUtils.isEmpty(conf?.targetTemp)) {
            view.updateNumberPicker(Conf.DEFAULT_TARGET_TEMP_INT.toDouble(), commandable!!.getMaxTemp(conf), commandable!!.getMinTemp(conf), powerOn)
        } else {
            view.updateNumberPicker((conf?.targetTemp)!!.toDouble(), commandable!!.getMaxTemp(conf), commandable!!.getMinTemp(conf), powerOn)
        }

        if (commandable is Controller && (commandable as Controller).isWiFiController()) {
            view.onUpdateSchedules(commandable as Controller)
        }
    }

    /**
     * Draws the preset view: description, room temperature, humidity and update time. Unlike
     * setUpContent it does not gate these on controller type, and it leaves the update label as it
     * was when conf.date is null.
     */
    private fun setUpPresetContent() {
        Timber.d("setUpPresetContent")
        view.showPresetView()
        view.setPresetDescription(conf?.presetDescription)

        var shouldDisplayRoomTempAndHumidityContainer = false
        if (conf?.hasRoomTemp() ?: false) {
            view.showPresetRoomTemp(conf?.roomTemp)
            shouldDisplayRoomTempAndHumidityContainer = true
        } else {
            view.showPresetRoomTempNotAvailable()
        }

        if (conf?.hasHumidity() ?: false) {
            view.showPresetHumidity(conf?.humidity)
            shouldDisplayRoomTempAndHumidityContainer = true
        } else {
            view.showPresetHumidityNotAvailable()
        }

        if (shouldDisplayRoomTempAndHumidityContainer) {
            view.showPresetRoomTempAndHumidityFields()
        } else {
            view.hidePresetRoomTempAndHumidityFields()
        }

        if (conf?.date != null) {
            view.showPresetUpdateTimeLabel(conf?.date!!)
        }
    }

    /**
     * For a WiFi commandable it asks the model for parameters (answered in onGetParametersSuccess
     * or onGetParametersFailed) and starts the weather update. Otherwise it first stores the given
     * selections in conf. A registered SMS controller whose telnum matches the registered number
     * gets a pump status request. Any controller, when none is registered, has its conf saved for
     * an unregistered SMS. A registered number that does not match, or a non-WiFi group, triggers
     * no request.
     */
    override fun getStatus(registeredSMSControllerNumber: String, registeredSMSController: Boolean, airSwingFromLangString: String?, selectedFanSpeed: String?, selectedTemperature: String?) {
        if (isDemo) return

        commandable?.let {
            if (it.controllerType == ControllerType.WIFI) {
                Timber.d("addRequest() adding request for controller: %s", commandable!!.cid)
                model.getParameters(
                        commandable!!.cid!!,
                        commandable!!.hwid!!,
                        commandable is Controller,
                        commandable!!.id)
                view.startWeatherUpdate(commandable!!)
            } else {
                saveValuesToConf(airSwingFromLangString, selectedFanSpeed, selectedTemperature)
                if (commandable is Controller && registeredSMSController && (commandable as Controller).telnum == registeredSMSControllerNumber) {
                    model.getSMSRegisteredPumpStatus(conf)
                } else if (!registeredSMSController && commandable is Controller) {
                    model.saveUnregisteredSMSControllerConf(conf)
                }
            }
        }
    }

    /**
     * The fetched conf replaces the working one and powerOn follows its isOff flag. autoUpdateConf
     * then reloads the stored conf, whose callback redraws once more.
     */
    override fun onGetParametersSuccess(conf: Conf) {
        Timber.d("onGetParametersSuccess")
        this.conf = conf
        powerOn = !conf.isOff
        if (conf.isPreset) {
            setUpPresetContent()
        } else {
            setUpContent()
        }
        view.updatePresetExpandable(conf.isPreset)
        view.updateLastWifiConfsTime()
        autoUpdateConf()
        view.showUpdateTimeLabel(conf.date)
    }

    /**
     * The model supplies a default conf. It is always drawn as regular content and an error is
     * shown.
     */
    override fun onGetParametersFailed(createdDefaultConf: Conf) {
        Timber.d("onGetParametersFailed")
        this.conf = createdDefaultConf
        powerOn = !createdDefaultConf.isOff
        setUpContent()
        view.updatePresetExpandable(createdDefaultConf.isPreset)
        view.updateLastWifiConfsTime()
        autoUpdateConf()
        view.showUpdateTimeLabel(createdDefaultConf.date)
        view.showParametersFailed()
    }

    /**
     * The status conf has been stored; the view now sends the status SMS for the commandable.
     */
    override fun getSMSRegisteredPumpStatusConfSaved(conf: Conf?) {
        Timber.d("getSMSRegisteredPumpStatusConfSaved")
        view.sendRegisteredSMSStatusMessage(conf, commandable)
    }

    override fun getSMSRegisteredPumpStatusConfSavingFailed() {
        Timber.d("getSMSRegisteredPumpStatusConfSavingFailed")
    }

    /**
     * Nothing is added when the list is at the limit or power is off. Otherwise the picker value,
     * clamped to the commandable's min and max, goes into conf, and a favourite is built from
     * conf's mode, fan, temperature, swing and humidity.
     */
    override fun onAddFavouriteClicked(selectedAirSwing: String, selectedFanSpeed: String?, picker: NumberPicker) {
        Timber.d("onAddFavouriteClicked()")
        clearFavouritesSelection()
        if (favouriteConfigurations.size == Constants.FAVOURITES_MAX_LIMIT) {
            return
        }
        if (powerOn) {
            saveValuesToConf(selectedAirSwing, selectedFanSpeed, picker.getValue(commandable!!.getMinTemp(conf), commandable!!.getMaxTemp(conf)).toString())
            val favouriteConf = Conf(
                    Conf.TYPE_FAVORITE,
                    Date(),
                    conf?.power, conf?.mode,
                    conf?.fanSpeed, conf?.targetTemp,
                    conf?.airSwing, conf?.humidity
            )
            // id -1 marks an unsaved favourite. Only the controller id or the group id is set, the
            // other stays -1, and power is dropped so applying the favourite never switches power
            // by itself.
            favouriteConf.id = -1
            favouriteConf.controllerId = if (commandable is Controller) (commandable as Controller).id else -1
            favouriteConf.groupId = if (commandable is Group) (commandable as Group).id else -1
            favouriteConf.power = Conf.POWER_NONE

            val usecase = provideSaveFavouriteUsecase()
            // The saved Conf returned by the listener, not favouriteConf, is added, so the list
            // holds whatever the use case stored.
            usecase.saveFavouriteState(favouriteConf, object : SaveFavouriteUsecase.Listener {
                override fun onFavouriteStatesSaved(favConf: Conf) {
                    favouriteConfigurations.add(favConf)
                    view.updateFavouritesGroup(selectedFavConf, powerOn, commandable is Controller && !(commandable as Controller).isSMSController(), favouriteConfigurations, favouritesEditable)
                    view.logAnalyticsFavouriteAdded(commandable!!)
                }

                override fun onFavouriteStatesSavingFailed() {
                    view.showFavouriteStatesSavingFailed()
                }
            })
        }
    }

    /**
     * The view is touched only when a favourite is selected, so calling this from every edit
     * handler is cheap when nothing is highlighted.
     */
    private fun clearFavouritesSelection() {
        if (selectedFavConf != null) {
            view.clearFavouritesGroupSelection()
            selectedFavConf = null
        }
    }

    /**
     * Deselects first, so no favourite stays highlighted while taps mean delete.
     */
    override fun onEditFavouriteClicked() {
        clearFavouritesSelection()
        favouritesEditable = !favouritesEditable
        view.updateFavouritesEditState(favouritesEditable)
    }

    /**
     * Copies the view's swing, fan and clamped picker temperature into conf, then dispatches by
     * type. A WiFi controller sends directly. An SMS controller saves, then
     * onSmsConfSavedBeforeSend sends. A WiFi group saves, then the conf is reloaded. An SMS group
     * saves a group copy, then onSaveSMSGroupConfBeforeSendSuccess sends.
     */
    override fun onSendButtonClicked(airSwingFromLangString: String?, selectedFanSpeed: String?, picker: NumberPicker, resultCounter: ResultCounter) {
        clearFavouritesSelection()
        if (isDemo) {
            view.showSendNotPossibleInDemoMode()
        } else {
            saveValuesToConf(airSwingFromLangString, selectedFanSpeed, picker.getValue(commandable!!.getMinTemp(conf), commandable!!.getMaxTemp(conf)).toString())
            if (commandable is Controller && (commandable as Controller).controllerType == ControllerType.WIFI) {
                model.sendParameters(commandable!!, conf, resultCounter)
            } else if (commandable is Controller && (commandable as Controller).controllerType == ControllerType.SMS || commandable?.controllerType == ControllerType.SMS_LITE) {
                view.updateSmsControllerRegistrationStatus(false)
                if (commandable is Controller) {
                    model.saveSmsConfBeforeSend(conf)
                }
            } else if (commandable is Group && (commandable as Group).groupType == GroupType.TYPE_WIFI) {
                startWifiGroupSend(resultCounter)
            } else if (commandable is Group && (commandable as Group).groupType == GroupType.TYPE_SMS) {
                Timber.d("group sms sending")
                if (conf != null) {
                    // A copy is retagged as group status with controllerId -1, so the working conf
                    // keeps its own type and ids.
                    val groupConfToSave = Conf.fromConf(conf)
                    groupConfToSave.type = Conf.TYPE_GROUP_STATUS
                    groupConfToSave.controllerId = -1
                    groupConfToSave.groupId = commandable!!.id
                    groupConfToSave.date = Date()
                    model.saveGroupConfBeforeSend(groupConfToSave)

                }
            }
        }

    }

    /**
     * conf!! requires the model to report the sent conf; its preset flag decides whether the
     * preset section is expanded.
     */
    override fun onSendParametersSuccess(conf: Conf?) {
        view.sendBroadcastSendParamtersSuccessful(commandable!!)
        view.updatePresetExpandable(conf!!.isPreset)
    }

    override fun onSendParametersFailed() {
        Timber.d("onSendParametersFailed")
    }

    override fun onSmsConfSavedBeforeSend(conf: Conf?) {
        view.sendOutSMSCommand(conf, commandable)
    }

    override fun onSmsConfSavedBeforeSendFailed() {
        Timber.d("onSaveConfFailed")
    }

    private fun startWifiGroupSend(resutlCounter: ResultCounter) {
        Timber.d("startWifiGroupSend called")
        preWifiGroupSend(resutlCounter)
    }

    /**
     * Skipped when commandable is null; the result arrives in onSaveWifiGroupConfBeforeSendDone or
     * onSaveWifiGroupConfBeforeSendDoneFailed.
     */
    private fun preWifiGroupSend(resultCounter: ResultCounter) {
        Timber.d("preWifiGroupSend - Group config save")
        commandable?.let {
            model.saveWiFiGroupConfBeforeSend(conf, resultCounter, it)
        }
    }

    override fun onSaveWifiGroupConfBeforeSendDone() {
        autoUpdateConf()
    }

    /**
     * Asks the model for the stored conf of the type matching controller or group. The answer
     * comes through onConfLoadingSuccess or onConfLoadingFailed, which replace conf and redraw.
     */
    private fun autoUpdateConf() {
        commandable?.let {
            Timber.d("autoUpdateConf(), commandableId: " + it + " is controller? %s", it is Controller)
            // 100 loads a controller conf, 104 a group conf
            model.loadInConf(if (it is Controller) Conf.TYPE_CONTROLLER_STATUS_REPORTED else Conf.TYPE_GROUP_STATUS, it)
        }
    }

    override fun onSaveWifiGroupConfBeforeSendDoneFailed() {
        Timber.d("onSaveConfFailed")
    }

    /**
     * powerOn is not recomputed here, so the controls keep the previous power state while showing
     * the default conf.
     */
    override fun onConfLoadingFailed(createDefaultConf: Conf) {
        conf = createDefaultConf
        setUpContent()
    }

    /**
     * conf!! requires the model to deliver a non-null conf on success.
     */
    override fun onConfLoadingSuccess(conf: Conf?) {
        this.conf = conf
        if (conf!!.isPreset) {
            setUpPresetContent()
        } else {
            setUpContent()
        }
    }

    override fun onSaveSMSGroupConfBeforeSendFailed() {
        Timber.d("onSaveConfFailed")
    }

    /**
     * Reloads the stored group conf and has the view send the SMS built from the saved copy.
     */
    override fun onSaveSMSGroupConfBeforeSendSuccess(groupConfToSave: Conf?) {
        autoUpdateConf()
        view.sendOutGroupSMSCommand(groupConfToSave, commandable)
    }

    /**
     * Lets the view push its current selections into conf without sending anything.
     */
    override fun onSaveValuesCalled(airSwingFromLangString: String, selectedFanSpeed: String?, picker: NumberPicker) {
        saveValuesToConf(airSwingFromLangString, selectedFanSpeed, picker.getValue(commandable!!.getMinTemp(conf), commandable!!.getMaxTemp(conf)).toString())
    }

    override fun onUnregisteredSMSControllerConfSaved() {
        Timber.d("onUnregisteredSMSControllerConfSaved")
        view.sendOutUnregisteredSMSControllerSMS(commandable)
    }

    override fun onUnregisteredSMSControllerConfSavingFailed() {
        Timber.d("onUnregisteredSMSControllerConfSavingFailed")
    }

    /**
     * Status is refreshed with the picker value clamped to the commandable's range; demo mode only
     * shows a message.
     */
    override fun onStatusButtonPressed(smsControllerRegisteredNumber: String, smsControllerRegistered: Boolean, airSwingFromLangString: String, selectedFanSpeed: String?, picker: NumberPicker) {
        clearFavouritesSelection()
        if (isDemo) {
            view.showStatusNotAvailableInDemoMode()
        } else {
            getStatus(smsControllerRegisteredNumber, smsControllerRegistered, airSwingFromLangString, selectedFanSpeed, picker.getValue(commandable!!.getMinTemp(conf), commandable!!.getMaxTemp(conf)).toString())
        }
    }

    /**
     * Runs when the screen becomes visible. WiFi or GPS controllers refresh status and schedules.
     * Weather is refreshed when Util.weatherNeedsRefresh says lastWeatherUpdateTime is stale. The
     * outside temperature appears only for controllers with a weatherConf, and the favourites
     * group is redrawn for every commandable.
     */
    override fun onFragmentSetVisible(smsControllerRegisteredNumber: String, smsControllerRegistered: Boolean, airSwingFromLangString: String?, selectedFanSpeed: String?, picker: NumberPicker, lastWeatherUpdateTime: Long, weatherConf: WeatherConf?) {
        if (commandable is Controller && (commandable as Controller).isWiFiOrGPSController()) {
            Timber.d("Update conf")
            getStatus(smsControllerRegisteredNumber, smsControllerRegistered, airSwingFromLangString, selectedFanSpeed, picker.getValue(commandable!!.getMinTemp(conf), commandable!!.getMaxTemp(conf)).toString())
            view.onUpdateSchedules(commandable as Controller)
        }

        if (commandable is Controller) {
            if (Util.weatherNeedsRefresh(lastWeatherUpdateTime)) {
                view.updateWeatherWhenRefreshNeeded(commandable as Controller)
            }

            if (weatherConf != null) {
                view.updateOutsideTemp(commandable!!.id, weatherConf)
            } else {
                view.hideOutsideTempValue()
            }
        } else {
            view.hideOutsideTempValue()
        }
        view.updateFavouritesGroup(selectedFavConf, powerOn, commandable is Controller && !(commandable as Controller).isSMSController(), favouriteConfigurations, favouritesEditable)
    }

    override fun setConfFanSpeed(fanSpeed: String) {
        conf?.let {
            it.fanSpeed = fanSpeed
        }
    }

    /**
     * Applies a new mode: stores it in conf, keeps the target temperature inside the new mode's
     * limits, moves it off skipped values, and refreshes fan and swing choices. oldState is used
     * only for the final log line, with low-heat variants logged as "LOWHEAT".
     */
    override fun onModeItemSelected(modes: ArrayList<String>, position: Int, pickerTargetTemp: Double, picker: NumberPicker) {
        if (conf == null || commandable == null) {
            return
        }
        var newTemp: Double
        var oldState = conf!!.mode
        if (CommonCommandableUtils.isInLowHeatMode(oldState)) {
            oldState = "LOWHEAT"
        }
        val newState = modes[position]
        conf?.mode = newState
        val targetTemp = conf?.targetTemp
        // A missing or unparsable target falls back to the new mode's minimum, e.g. null with a
        // min of 16 gives 16.0.
        var parsedTemp = ConverterUtils.parseTemp(targetTemp, commandable!!.getMinTemp(newState).toDouble())

        var skipList: ArrayList<String>? = null
        if (commandable != null && commandable!!.getTempSkipValues(conf?.mode) != null) {
            skipList = commandable!!.getTempSkipValues(conf?.mode)
            view.setPickerSkipValues(commandable!!.getTempSkipValues(conf?.mode))
        }

        // When out of range, the picker's value picks the limit: with a range of 16–30, picker 32
        // gives 30 and picker 10 gives 16. This branch updates only the picker, while the in-range
        // branch rebuilds the picker from conf.
        if (commandable != null && !model.hasTempInRange(newState, commandable, parsedTemp)) {
            if (pickerTargetTemp > commandable!!.getMaxTemp(newState)) {
                newTemp = commandable!!.getMaxTemp(newState).toDouble()
            } else {
                newTemp = commandable!!.getMinTemp(newState).toDouble()
            }
            parsedTemp = newTemp
            view.updateNumberPicker(parsedTemp, commandable!!.getMaxTemp(conf), commandable!!.getMinTemp(conf), powerOn)
        } else {
            view.setUpNumberPicker(!conf!!.isOff, commandable!!.getMaxTemp(conf), commandable!!.getMinTemp(conf), ConverterUtils.parseTemp(conf?.targetTemp, ConverterUtils.DEFAULT_FALLBACK_TEMPERATURE))
        }

        // If the rounded temperature is a skip value, the nearest allowed neighbour replaces it.
        // Sentinels Int.MIN_VALUE and Int.MAX_VALUE mean no neighbour was found, and if neither
        // exists the picker minimum is used. For example, with 20 skipped, neighbours 19 and 21
        // are equally far and the tie goes to 21.
        var adjustedTargetTemp = parsedTemp
        // move to the closest allowed temperature
        if (skipList != null) {
            if (skipList.contains(ConverterUtils.roundToInt(parsedTemp).toString())) {
                val prevSkip = picker.getPreviousAllowedTemperature(parsedTemp, Int.MIN_VALUE.toDouble())
                val nextSkip = ConverterUtils.roundToInt(picker.getNextAllowedTemperature(parsedTemp, Int.MAX_VALUE.toDouble())).toDouble()
                adjustedTargetTemp = if (prevSkip == Int.MIN_VALUE.toDouble() && nextSkip == Int.MAX_VALUE.toDouble()) {
                    picker.minValue.toDouble()
                } else if (Math.abs(parsedTemp - Math.abs(prevSkip)) < Math.abs(parsedTemp - Math.abs(nextSkip))) {
                    prevSkip
                } else {
                    nextSkip
                }
                conf?.targetTemp = adjustedTargetTemp.toString()
                view.updateNumberPicker(adjustedTargetTemp, commandable!!.getMaxTemp(conf), commandable!!.getMinTemp(conf), powerOn)
            }
        }

        // A mode with a single fan speed forces that speed into conf, since the disabled control
        // cannot change it.
        val fans = commandable!!.getFans(newState)
        if (fans.size == 1) {
            conf?.fanSpeed = fans[0]
        }
        view.updateFanModeChoices(newState, fans, powerOn)
        view.setUpSwing(newState, if (conf?.airSwing != null) conf?.airSwing else "OFF", commandable is SMSPumpModel, commandable!!.isSwingSupported(), powerOn)

        if (commandable is Controller && !(commandable as Controller).isSwingSupported()) {
            conf?.airSwing = null
        }

        // The favourite stays selected when it shares the new mode, compared case-insensitively.
        val favSelection = selectedFavConf
        if (favSelection != null && !favSelection.mode.equals(newState, true)) {
            clearFavouritesSelection()
        }

        Timber.d("Mode is: %s", oldState)
    }

    /**
     * conf stores the translated swing string, but the selected favourite is compared with the raw
     * entry at position. A favourite without swing stays selected.
     */
    override fun onAirSwingSelected(airSwingFromLangString: String?, swingModes: ArrayList<String>, position: Int) {
        conf?.airSwing = airSwingFromLangString
        val selection = selectedFavConf
        if (selection != null && !TextUtils.isEmpty(selection.airSwing)) {
            if (!selection.airSwing.equals(swingModes[position], true)) {
                clearFavouritesSelection()
            }
        }
    }

    /**
     * position indexes the fan list of conf's current mode, so it must match the list the view was
     * given for that mode.
     */
    override fun onFanSelected(position: Int) {
        //set selected fan speed to model
        val modes = commandable!!.getFans(conf?.mode)
        view.setFanState(modes.size > 1 && powerOn)
        conf?.fanSpeed = modes.get(position)
        val selection = selectedFavConf
        if (selection != null && !selection.fanSpeed.equals(modes.get(position), true)) {
            clearFavouritesSelection()
        }
    }

    /**
     * Both directions go through updateConfTemp, which clamps and stores the value; the picker
     * argument is not used.
     */
    override fun onPickerValueDecreased(newValue: Double, picker: NumberPicker) {
        updateConfTemp(newValue)
    }

    override fun onPickerValueIncreased(newValue: Double, picker: NumberPicker) {
        updateConfTemp(newValue)
    }

    /**
     * Keeps only favourites the model reports as supported by this commandable. The local powerOn
     * is read from conf.power and shadows the field.
     */
    override fun onFavouriteStatesLoaded(confs: ArrayList<Conf>) {
        Timber.d("onFavouriteStatesLoaded")
        favouriteConfigurations.clear()
        // Reuse here to check if the favConf is supported by the controller
        for (favourite in confs) {
            if (model.isFavouriteConfSupportedByController(favourite, commandable!!)) {
                favouriteConfigurations.add(favourite)
            }
        }
        val powerOn: Boolean = conf?.let { "ON".equals(it.power, true) } ?: false
        view.displayFavourites(favouriteConfigurations, commandable is Controller && !(commandable as Controller).isSMSController(), powerOn)
    }

    /**
     * Shows the list as it stands: empty on a fresh start, or earlier entries if some were loaded
     * before.
     */
    override fun onFavouriteStatesLoadingFailed() {
        Timber.d("onFavConfsLoadingFailed")
        val powerOn = conf?.let { "ON".equals(it.power, true) } ?: false
        view.displayFavourites(favouriteConfigurations, commandable is Controller && !(commandable as Controller).isSMSController(), powerOn)
    }

    /**
     * In edit mode a tap deletes through the model, with the result in onFavouriteDeleted or
     * onFavouriteDeletingFailed. Otherwise conf is snapshotted into tempConf when no favourite was
     * selected. Switching straight to another favourite keeps an existing snapshot, so deselecting
     * restores the settings from before any favourite. Non-favourite confs return after the
     * snapshot.
     */
    override fun onFavouriteSelected(favConf: Conf, airSwingFromTransaltion: String) {
        if (!favouritesEditable) {
            if (selectedFavConf != null) {
                if (selectedFavConf!!.id != favConf.id && tempConf == null) {
                    tempConf = Conf.fromConf(conf)
                }
            } else {
                tempConf = Conf.fromConf(conf)
            }
            if (favConf.type != Conf.TYPE_FAVORITE) {
                return
            }
            Timber.d("Favourite selected, change configuration")
            favConf.power = "ON"
            selectedFavConf = favConf
            val isSupported = model.isFavouriteConfSupportedByController(favConf, commandable!!)
            // A supported favourite overwrites temperature, fan, mode, power and, when it has one,
            // swing in conf. The powerOn field is left as it is.
            if (isSupported) {
                conf?.targetTemp = favConf.targetTemp
                conf?.fanSpeed = favConf.fanSpeed
                conf?.mode = favConf.mode

                if (favConf.airSwing != null) {
                    conf?.airSwing = airSwingFromTransaltion
                }
                conf?.power = "ON"
                view.updatePowerState(true)
                conf?.targetTemp = favConf.targetTemp
                setUpContent()
            } else {
                view.showFavouriteNotSupported(commandable!!.name!!, favConf.mode!!)
                clearFavouritesSelection()
            }
        } else {
            model.removeFavouriteConf(favConf)
        }
    }

    /**
     * Restores a copy of the snapshot, so later edits do not alter tempConf; nothing changes if no
     * snapshot exists.
     */
    override fun onFavouriteDeselected(favConf: Conf) {
        selectedFavConf = null
        if (tempConf != null) {
            conf = Conf.fromConf(tempConf)
            setUpContent()
        }
    }

    /**
     * Removal relies on Conf equality, so it must match the instance held in the list.
     */
    override fun onFavouriteDeleted(favConf: Conf) {
        clearFavouritesSelection()
        favouriteConfigurations.remove(favConf)
        view.updateFavouritesGroup(selectedFavConf, powerOn, commandable is Controller && !(commandable as Controller).isSMSController(), favouriteConfigurations, favouritesEditable)
    }

    override fun onFavouriteDeletingFailed() {
        view.showDeletingFavouriteFailed()
        clearFavouritesSelection()
    }

    /**
     * Expansions are requested only for non-SMS controllers outside demo mode.
     */
    override fun getExpansionList() {
        if (commandable == null
                || isDemo
                || commandable !is Controller
                || (commandable as Controller).isSMSController())
            return

        model.getExpansions(commandable!!)
    }

    override fun onSmartSocketListUpdated() {
        view.addSmartSocket()
    }

    /**
     * Updates for another id are ignored, and this.commandable must be non-null. The new object
     * replaces the current one and the conf is reloaded.
     */
    override fun onSettingsUpdated(commandable: Commandable) {
        if (this.commandable!!.id != commandable.id) return
        this.commandable = commandable
        autoUpdateConf()
        if (this.commandable is Controller && (commandable as Controller).isWiFiController()) {
            view.updateSchedulesViewController(commandable as Controller)
            view.updatePresetsViewController(commandable as Controller)
        }
    }

    /**
     * Applies only while a group is shown; the group's id is not compared with the current one.
     */
    override fun onGroupMemberChanged(group: Group) {
        commandable?.let {
            if (it is Group) {
                commandable = group
                autoUpdateConf()
                view.notifySettingsOfGroupChange(group)
            }
        }
    }

    /**
     * Redraws after a unit change, so values and limits are shown in the new units.
     */
    override fun onUpdateUnits() {
        if (commandable == null) {
            Timber.d("onUpdateUnits commandable null")
        } else {
            Timber.d("onUpdateUnits")
            if (conf?.isPreset == true) {
                setUpPresetContent()
            } else {
                setUpContent()
                // Unlike the other favourites-group calls, the flag here is whether the
                // commandable is a WiFi controller.
                view.updateFavouritesGroup(selectedFavConf, powerOn, commandable is Controller && (commandable as Controller).isWiFiController(), favouriteConfigurations, favouritesEditable)
            }

            view.updateSubviews()
        }
    }

    override fun onUpdateConfCalled() {
        autoUpdateConf()
    }

    /**
     * Both request codes queue controllers on the status wait list when called from the main
     * activity. A sent configuration also saves a copy of conf as sent status for
     * updatedCommandable, with groupId -1 and the current date. onSaveConfDone then reloads it,
     * and other request codes are ignored.
     */
    override fun onCommandSent(mainActivityCalling: Boolean, updatedCommandable: Commandable?, command: Command, requestCode: Int) {
        when (requestCode) {
            ControllerEditFragment.REQUEST_STATUS -> {
                if (mainActivityCalling && updatedCommandable is Controller) {
                    view.addControllerToStatusUpdateWaitList(updatedCommandable)
                }
                view.logAnalyticsStatusCommandSent(command)
            }
            ControllerEditFragment.REQUEST_SEND_CONF -> {
                if (mainActivityCalling && updatedCommandable is Controller) {
                    view.addControllerToStatusUpdateWaitList(updatedCommandable)
                }
                if (updatedCommandable != null && conf != null) {
                    val confToSave = Conf.fromConf(conf)
                    confToSave.groupId = -1L
                    confToSave.controllerId = updatedCommandable.id
                    confToSave.type = Conf.TYPE_CONTROLLER_STATUS_SENT
                    confToSave.date = Date()

                    model.saveConf(confToSave, commandable!!, updatedCommandable)
                }
                view.logAnalyticsStatusCommandSent(command)
            }
        }
    }

    override fun onSaveConfDone() {
        Timber.d("onSaveConfDone")
        autoUpdateConf()
    }

    override fun onSaveConfFailed() {
        Timber.d("onSaveConfFailed")
    }

    /**
     * The weather goes to the preset view or the regular outside temperature, depending on conf. A
     * refresh is requested for controllers, and nothing happens without a conf and a commandable.
     */
    override fun onUpdateWeatherLocation(conf: WeatherConf) {
        if (this.conf != null && commandable != null) {
            if (this.conf!!.isPreset) {
                view.updatePresetWeather(commandable!!.id, conf)
            } else {
                view.updateOutsideTemp(commandable!!.id, conf)
            }
            if (commandable is Controller) {
                view.updateWeatherWhenRefreshNeeded(commandable as Controller)
            }
        }
    }

    /**
     * Matches the WiFi branch of getStatus but has no demo check, and ignores non-WiFi
     * commandables.
     */
    override fun updateStatusAfterSync() {
        if (commandable != null && commandable!!.controllerType == ControllerType.WIFI) {
            Timber.d("addRequest() adding request for controller: %s", commandable!!.cid)
            model.getParameters(
                    commandable!!.cid!!,
                    commandable!!.hwid!!,
                    commandable is Controller,
                    commandable!!.id)
            view.startWeatherUpdate(commandable!!)
        }
    }

    /**
     * When model.showPresetNotificationDialog is true the move happens at once. Otherwise the
     * dialog is shown and onGotItPressed completes the move.
     */
    override fun onPresetToStateButtonClicked() {
        if (model.showPresetNotificationDialog) {
            movePresetToState()
        } else {
            view.displayMovingToStateDialog()
        }
    }

    /**
     * The preference is saved only when the box is ticked; the move happens either way.
     */
    override fun onGotItPressed(doNotShowAgain: Boolean) {
        if (doNotShowAgain) {
            model.saveDoNotShowPresetNotificationDialog(doNotShowAgain)
        }
        movePresetToState()
    }
    /**
     * Removes the preset identity and writes fixed regular values, e.g. 25 degrees in AUTO mode.
     * conf must be non-null because of conf!!, and the result is drawn as regular content.
     */
    private fun movePresetToState() {
        conf?.presetUuid = null
        conf?.presetDescription = null

        conf?.targetTemp = "25"
        conf?.mode = "AUTO"
        conf?.fanSpeed = "AUTO"
        conf?.airSwing = "OFF"
        conf?.power = "ON"

        powerOn = !conf!!.isOff
        view.hidePresetsView()
        setUpContent()
    }

    /**
     * Stores the preset's identity and clears mode, fan and swing, since these come from the
     * preset. Target temperature and power keep their old values.
     */
    override fun onPresetApplied(presetApplied: Preset) {
        conf?.presetDescription = presetApplied.description
        conf?.presetUuid = presetApplied.uuId
        conf?.mode = null
        conf?.fanSpeed = null
        conf?.airSwing = null
        setUpPresetContent()
        view.updatePresetExpandable(true)
    }

    /**
     * Re-fetches parameters to replace the deleted preset's state; commandable, cid and hwid must
     * be non-null.
     */
    override fun onPresetDeleted() {
        model.getParameters(
                commandable!!.cid!!,
                commandable!!.hwid!!,
                commandable is Controller,
                commandable!!.id)
    }

    /**
     * Clamps the picker value and writes it back to the picker and to conf as text, e.g. 22.5
     * becomes "22.5". Any selected favourite no longer matches and is cleared.
     */
    private fun updateConfTemp(newValue: Double) {
        Timber.d("updateConfTemp()")
        val temp = getTemperatureInRange(newValue)
        view.setPickerTemp(temp)
        conf?.targetTemp = temp.toString()
        clearFavouritesSelection()
    }

    /**
     * For a controller with a pump, swing is kept only if the pump's current mode has swing, and
     * the fan speed is overwritten. For other commandables, swing is copied as given and fan speed
     * stays as the fan handlers set it. Temperature and power are written in every case.
     */
    private fun saveValuesToConf(selectedAirSwing: String?, selectedFanSpeed: String?, temp: String?) {
        Timber.d("saveValuesToConf()")
        if (commandable is Controller && (commandable as Controller).pump != null) {
            if (conf != null) {
                conf?.airSwing = if ((commandable as Controller).pump!!.modeHasSwing(conf?.mode)) selectedAirSwing else null
            }
        } else {
            conf?.airSwing = selectedAirSwing
        }
        if (commandable is Controller && (commandable as Controller).pump != null) {
            conf?.fanSpeed = selectedFanSpeed
        }
        conf?.targetTemp = temp
        conf?.power = if (powerOn) "ON" else "OFF"
    }

    /**
     * 0.0, a null commandable or a null conf all give the default target temperature. A value the
     * model accepts for the mode is kept, one below the minimum becomes the minimum, and any other
     * becomes the maximum: with 16–30, 14 gives 16 and 33 gives 30.
     */
    private fun getTemperatureInRange(targetTemp: Double): Double {
        if (commandable != null && conf != null && targetTemp != 0.0) {
            val mode = conf?.mode
            val temp: Double?
            temp = if (model.hasTempInRange(mode, commandable, targetTemp)) {
                targetTemp
            } else if (targetTemp < commandable!!.getMinTemp(conf)) {
                commandable?.getMinTemp(conf)?.toDouble()
            } else {
                commandable?.getMaxTemp(conf)?.toDouble()
            }
            return temp!!
        } else {
            return Conf.DEFAULT_TARGET_TEMP_INT.toDouble()
        }
    }

    /**
     * -1 when no commandable is set.
     */
    override fun getCommandableId(): Long = commandable?.id ?: -1

    override fun isGroup(): Boolean {
        return commandable is Group
    }

    /**
     * SMS lite controllers are skipped. Other commandables, groups included, show or hide the
     * electricity section according to the opt-in.
     */
    override fun onCheckOptInState() {
        commandable?.let {
            if (it is Controller && it.isSMSLiteController()) return
            if (model.isElectricityOptIn()) {
                view.setUpElectricityPriceFragment(it.id)
            } else {
                view.hideElectricityContainer()
            }
        }
    }

    /**
     * Without the opt-in the request is ignored.
     */
    override fun onElectricityContainerFocusRequested(targetDate: ControllerEditContract.ElectricityTargetDate) {
        commandable?.let {
            val ctrlId = it.id
            if (model.isElectricityOptIn()) view.openElectricityPriceContainer(ctrlId, targetDate)
        }
    }

    /**
     * No cleanup is needed; state survives through getState.
     */
    override fun unsubscribe() {}
}
