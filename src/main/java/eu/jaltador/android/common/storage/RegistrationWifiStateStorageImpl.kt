/*
 * Persists the progress of a Wi-Fi registration under three preference keys: whether soft AP is
 * used, the state name, and the controller as JSON through Controller.toJson and fromJson. Unset
 * values read as false, REGISTRATION_STATE_NONE and null.
 */
package eu.jaltador.android.common.storage

import android.content.Context
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.storage.WifiRegistrationStateStorage
import eu.jaltador.common.util.CommonSharedPrefsHelper

/**
 * Keeps the state of an unfinished Wi-Fi registration, so that it can be resumed.
 */
class RegistrationWifiStateStorageImpl(private val context: Context) : WifiRegistrationStateStorage {

    private val prefs get() = CommonSharedPrefsHelper.getSharedPrefs(context)

    override var softAp: Boolean
        get() = prefs.get<Boolean>(KEY_SOFT_AP) ?: false
        set(value) = prefs.put(KEY_SOFT_AP, value)

    override var registrationState: String?
        get() = prefs.get<String>(KEY_STATE) ?: REGISTRATION_STATE_NONE
        set(value) = prefs.put(KEY_STATE, value)

    override var controller: Controller?
        get() = prefs.get<String>(KEY_CONTROLLER)?.let { Controller.fromJson(it) }
        set(value) = prefs.put(KEY_CONTROLLER, value?.let { Controller.toJson(it) })

    companion object {
        // registrationState returns this when nothing has been stored, so callers can test for
        // this value instead of null.
        const val REGISTRATION_STATE_NONE = "RWSNONE"
        private const val KEY_SOFT_AP = "registration_wifi_soft_ap"
        private const val KEY_STATE = "registration_wifi_state"
        private const val KEY_CONTROLLER = "registration_wifi_controller"
    }
}
