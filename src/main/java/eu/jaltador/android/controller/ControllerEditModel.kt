/*
 * Connects an edit presenter to storage and network use cases. Each presenter call starts a
 * database or use-case operation, and the result comes back through a listener that calls the
 * matching presenter method. Send and get parameter results arrive through this class's own
 * listener methods. Favourite, delete, expansion and save results arrive through inline listener
 * objects. Several save methods store a Conf first and tell the presenter only when the save ends,
 * so any send that follows runs after the data is stored. unsubscribe clears the send and
 * get-parameter use cases.
 */
package eu.jaltador.android.controller

import eu.jaltador.android.di.provideContext
import eu.jaltador.android.di.provideDeleteFavouriteUsecase
import eu.jaltador.android.di.provideGeneralStorage
import eu.jaltador.android.di.provideGetExpansionUsecase
import eu.jaltador.android.di.provideGetParametersUsecase
import eu.jaltador.android.di.provideIsElectricityPriceOptedInUsecase
import eu.jaltador.android.di.provideLoadFavouritesUsecase
import eu.jaltador.android.di.provideSendParametersUsecase
import eu.jaltador.android.util.DatabaseUtil
import eu.jaltador.android.util.SharedPrefHelper
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Expansion
import eu.jaltador.common.entity.Group
import eu.jaltador.common.util.CommonCommandableUtils
import eu.jaltador.common.util.ResultCounter
import eu.jaltador.usecase.expansion.GetExpansionUsecase
import eu.jaltador.usecase.favourites.DeleteFavouriteUsecase
import eu.jaltador.usecase.favourites.LoadFavouritesUsecase
import eu.jaltador.usecase.parameters.GetParametersUsecase
import eu.jaltador.usecase.parameters.SendParametersUsecase

import java.util.ArrayList

import mobi.evraren.mvp.MvpModel

import timber.log.Timber

class ControllerEditModel() : MvpModel<ControllerEditPresenter>(), ControllerEditContract.Model,
        SendParametersUsecase.Listener, GetParametersUsecase.Listener, LoadFavouritesUsecase.Listener {

    /**
     * Shared send use case: the Wi-Fi group flow calls it once per member controller, and
     * unsubscribe clears it.
     */
    val usecase = provideSendParametersUsecase()
    /**
     * Only assigned here, yet getParameters dereferences it with !!, so it is treated as always
     * non-null.
     */
    private var getParametersUsecase: GetParametersUsecase? = provideGetParametersUsecase()
    private val loadFavouritesUsecase = provideLoadFavouritesUsecase()
    private val deleteFavouriteUsecase = provideDeleteFavouriteUsecase()
    private val isElectricityPriceOptedInUsecase = provideIsElectricityPriceOptedInUsecase()
    private val storageGeneral = provideGeneralStorage()

    val context = provideContext()

    init {
        // getParameters passes no listener, so this assignment is what routes
        // onGetParametersSuccess and onGetParametersFailed back to this model.
        getParametersUsecase?.listener = this
    }

    override fun unsubscribe() {
        super.unsubscribe()
        usecase.clear()
        getParametersUsecase?.clear()
    }

    /**
     * Passing this as the listener sends the outcome to onSendParametersSuccess or
     * onSendParametersFailed below.
     */
    override fun sendParameters(commandable: Commandable, conf: Conf?, resultCounter: ResultCounter) {
        usecase.sendParameters(commandable, conf, resultCounter, this)
    }

    override fun onSendParametersSuccess(conf: Conf) {
        presenter.onSendParametersSuccess(conf)
    }

    override fun onSendParametersFailed() {
        presenter.onSendParametersFailed()
    }

    override fun saveSmsConfBeforeSend(conf: Conf?) {
        DatabaseUtil.saveConf(conf, object : DatabaseUtil.SaveConfListener {
            override fun onSaveConfDone() {
                presenter.onSmsConfSavedBeforeSend(conf)
            }

            override fun onSaveConfFailed() {
                Timber.d("onSaveConfFailed")
                presenter.onSmsConfSavedBeforeSendFailed()
            }
        })
    }

    /**
     * The commandable must be a Group, or the cast below throws. After the group conf is saved,
     * each member gets its own copy with groupId -1, its own controllerId, and the reported-status
     * type. For example, a group of 3 controllers produces 3 copies and up to 3 sends, all counted
     * on one resultCounter.
     */
    override fun saveWiFiGroupConfBeforeSend(conf: Conf?, resultCounter: ResultCounter, commandable: Commandable) {
        DatabaseUtil.saveConf(conf, object : DatabaseUtil.SaveConfListener {
            override fun onSaveConfDone() {

                for (i in 0 until (commandable as Group).controllerCount) {
                    val controller = commandable.getController(i)
                    val controllerConf = Conf.fromConf(conf)
                    controllerConf.groupId = -1
                    controllerConf.controllerId = controller.id
                    controllerConf.type = Conf.TYPE_CONTROLLER_STATUS_REPORTED

                    // The stored conf only acts as a gate: the copy built above is sent, not the
                    // loaded one. If loading fails, that controller is skipped with only a log
                    // entry.
                    DatabaseUtil.loadConf(controller.id, Conf.TYPE_CONTROLLER_STATUS_REPORTED, object : DatabaseUtil.ConfLoadListener {
                        override fun onConfLoaded(conf: Conf) {
                            Timber.d("Sending a command to a controller %s", controller)
                            usecase.sendParameters(controller, controllerConf, resultCounter, this@ControllerEditModel)
                        }

                        override fun onConfLoadingFailed() {
                            Timber.d("onConfLoadingFailed")
                        }
                    })
                }
                // Called once the loop ends, without waiting for send results. Those arrive
                // separately through onSendParametersSuccess or onSendParametersFailed.
                presenter.onSaveWifiGroupConfBeforeSendDone()
            }

            override fun onSaveConfFailed() {
                Timber.d("onSaveConfFailed")
                presenter.onSaveWifiGroupConfBeforeSendDoneFailed()
            }
        })
    }

    /**
     * commandable must be non-null because of the !!. The presenter always receives a conf. A
     * stored conf is passed as a success. If nothing is stored, a default for confType and the
     * commandable id is still reported as a success. If loading fails, the same kind of default
     * goes to onConfLoadingFailed.
     */
    override fun loadInConf(confType: Int, commandable: Commandable?) {
        DatabaseUtil.loadConf(commandable!!.id, confType, object : DatabaseUtil.ConfLoadListener {
            override fun onConfLoaded(conf: Conf?) {
                if (conf != null) {
                    presenter.onConfLoadingSuccess(conf)
                } else {
                    Timber.w("No conf found for commandable: $commandable  with id: %s", commandable?.id)
                    presenter.onConfLoadingSuccess(CommonCommandableUtils.createDefaultConf(confType, commandable!!.id))
                }
            }

            override fun onConfLoadingFailed() {
                Timber.d("onConfLoadingFailed")
                presenter.onConfLoadingFailed(CommonCommandableUtils.createDefaultConf(confType, commandable!!.id))
            }
        })
    }

    /**
     * Only the save happens here; the presenter receives the saved group conf back on success.
     */
    override fun saveGroupConfBeforeSend(groupConfToSave: Conf?) {
        DatabaseUtil.saveConf(groupConfToSave, object : DatabaseUtil.SaveConfListener {
            override fun onSaveConfDone() {
                presenter.onSaveSMSGroupConfBeforeSendSuccess(groupConfToSave)
            }

            override fun onSaveConfFailed() {
                Timber.d("onSaveConfFailed")
                presenter.onSaveSMSGroupConfBeforeSendFailed()
            }
        })
    }

    /**
     * Returns nothing directly. The result reaches the presenter through the listener set in init.
     */
    override fun getParameters(cid: String, hwid: String, isController: Boolean, commandableId: Long) {
        getParametersUsecase!!.getParameters(cid, hwid, isController, commandableId)
    }

    override fun onGetParametersSuccess(conf: Conf) {
        presenter.onGetParametersSuccess(conf)
    }

    override fun onGetParametersFailed(createdDefaultConf: Conf) {
        presenter.onGetParametersFailed(createdDefaultConf)
    }

    override fun getSMSRegisteredPumpStatus(conf: Conf?) {
        // The registered flag is cleared before the save starts, so it stays cleared even when the
        // save fails.
        SharedPrefHelper.setSMSControllerRegistered(context, "", false)
        DatabaseUtil.saveConf(conf, object : DatabaseUtil.SaveConfListener {
            override fun onSaveConfDone() {
                presenter.getSMSRegisteredPumpStatusConfSaved(conf)
            }

            override fun onSaveConfFailed() {
                Timber.d("onSaveConfFailed")
                presenter.getSMSRegisteredPumpStatusConfSavingFailed()
            }
        })
    }

    override fun saveUnregisteredSMSControllerConf(conf: Conf?) {
        DatabaseUtil.saveConf(conf, object : DatabaseUtil.SaveConfListener {
            override fun onSaveConfDone() {
                presenter.onUnregisteredSMSControllerConfSaved()
            }

            override fun onSaveConfFailed() {
                Timber.d("onSaveConfFailed")
                presenter.onUnregisteredSMSControllerConfSavingFailed()
            }
        })
    }

    /**
     * This model is the listener, so results come back through onFavouriteStatesLoaded or
     * onFavouriteStatesLoadingFailed.
     */
    override fun loadFavouriteConfs(commandable: Commandable) {
        loadFavouritesUsecase.loadFavouriteStates(commandable, this)
    }

    override fun onFavouriteStatesLoaded(conf: ArrayList<Conf>) {
        presenter.onFavouriteStatesLoaded(conf)
    }

    override fun onFavouriteStatesLoadingFailed() {
        presenter.onFavouriteStatesLoadingFailed()
    }

    override fun removeFavouriteConf(favConf: Conf?) {
        // favConf and its id must both be non-null, or the !! throws before the delete starts. On
        // success, the same favConf is returned to the presenter.
        deleteFavouriteUsecase.deleteFavouriteState(favConf?.id!!, object : DeleteFavouriteUsecase.Listener {
            override fun onFavouriteStatesDeleted() {
                Timber.d("onFavConfDeleted, change configuration")
                presenter.onFavouriteDeleted(favConf)
            }

            override fun onFavouriteStatesDeletingFailed() {
                presenter.onFavouriteDeletingFailed()
            }
        })
    }

    /**
     * A new expansion use case is obtained on every call. The presenter hears only about an actual
     * smart socket list change. A failed request, a failed controller lookup and an unchanged list
     * are only logged.
     */
    override fun getExpansions(commandable: Commandable) {
        val usecase = provideGetExpansionUsecase()
        usecase.getExpansions(commandable.cid, commandable.hwid, object : GetExpansionUsecase.Listener {
            override fun onGetExpansionsSuccess(list: ArrayList<Expansion>, cid: String) {
                Timber.d("onGetExpansionsRequestSuccess: Cid: %s ", cid)

                // An empty list ends the flow here, so no controller lookup or socket update takes
                // place.
                if (list.size != 0) {
                    // The controller is found by the cid the response reports, not by the
                    // commandable passed in.
                    DatabaseUtil.loadControllerByParam(context, DatabaseUtil.CONTROLLER_PARAM_CID, cid, object : DatabaseUtil.ControllerLoadListener {
                        override fun onControllersLoaded(found: Boolean, controller: Controller) {
                            DatabaseUtil.UpdateSmartSocketListFromExpansions(context, list, controller, object : DatabaseUtil.UpdateSmartSocketListListener {
                                override fun onSmartSocketListUpdated() {
                                    Timber.d("onSmartSocketListUpdated()")
                                    presenter.onSmartSocketListUpdated()
                                }

                                override fun onSmartSocketListUnchanged() {
                                    Timber.d("onSmartSocketListUnchanged")
                                }
                            })
                        }

                        override fun onControllersLoadingFailed() {
                            Timber.d("onControllersLoadingFailed")
                        }
                    })
                } else {
                    return
                }
            }

            override fun onGetExpansionsFailed() {
                Timber.d("onGetExpansionsFailed")
            }
        })

    }

    /**
     * Returns false for a null commandable. The target temperature is passed as text, so 21.5
     * becomes "21.5".
     */
    override fun hasTempInRange(mode: String?, commandable: Commandable?, targetTemp: Double): Boolean {
        return commandable != null && commandable.hasTempInRange(provideContext(), targetTemp.toString(), mode)
    }

    /**
     * A favourite counts as supported only when mode, fan speed and target temperature all pass
     * for that mode. The log call runs each check once, and the return runs them again.
     */
    override fun isFavouriteConfSupportedByController(favConf: Conf, commandable: Commandable): Boolean {
        Timber.d("hasMode: %s %s, hasFan: %s %s hasTempInRange: %s %s", favConf.mode,
                commandable.hasMode(favConf.mode),
                favConf.fanSpeed,
                commandable.hasFan(context, favConf.fanSpeed, favConf.mode),
                favConf.targetTemp,
                commandable.hasTempInRange(context, favConf.targetTemp, favConf.mode))
        return (commandable.hasMode(favConf.mode)
                && commandable.hasFan(context, favConf.fanSpeed, favConf.mode)
                && commandable.hasTempInRange(context, favConf.targetTemp, favConf.mode))

    }

    /**
     * A save failure is always reported. A successful save is reported only if both references
     * still point to the same object; otherwise it stays silent.
     */
    override fun saveConf(confToSave: Conf?, currentCommandable: Commandable, updatedCommandable: Commandable) {
        DatabaseUtil.saveConf(confToSave, object : DatabaseUtil.SaveConfListener {
            override fun onSaveConfDone() {
                // check if commandable didn't changed in the meanwhile
                if (currentCommandable === updatedCommandable) {
                    presenter.onSaveConfDone()
                }
            }

            override fun onSaveConfFailed() {
                Timber.d("onSaveConfFailed")
                presenter.onSaveConfFailed()
            }
        })
    }

    /**
     * Returns the stored doNotShowAgain value as is, the same flag that
     * saveDoNotShowPresetNotificationDialog writes.
     */
    override val showPresetNotificationDialog: Boolean
        get() = storageGeneral.doNotShowAgain

    override fun saveDoNotShowPresetNotificationDialog(doNotShowAgain: Boolean) {
        storageGeneral.doNotShowAgain = doNotShowAgain
    }

    /**
     * Delegates synchronously and returns the use case's answer directly, unlike the
     * callback-based methods above.
     */
    override fun isElectricityOptIn(): Boolean = isElectricityPriceOptedInUsecase.execute()
}
