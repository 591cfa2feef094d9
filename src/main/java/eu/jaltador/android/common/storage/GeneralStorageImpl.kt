/*
 * Keeps app-wide settings in the shared preferences, one key per property, read and written
 * through CommonSharedPrefsHelper. Flags that were never stored read as false. The last
 * electricity price update is stored as an object and read back with a Gson TypeToken; it falls
 * back to an empty list when absent.
 */
package eu.jaltador.android.common.storage

import android.content.Context
import com.google.gson.reflect.TypeToken
import eu.jaltador.common.entity.electricity.ElectricityPriceUpdate
import eu.jaltador.common.storage.GeneralStorage
import eu.jaltador.common.util.CommonSharedPrefsHelper

/**
 * Application wide settings kept in the shared preferences.
 */
class GeneralStorageImpl(private val context: Context) : GeneralStorage {

    /**
     * Declared as a getter, so every property access fetches the preferences again instead of
     * holding them.
     */
    private val prefs get() = CommonSharedPrefsHelper.getSharedPrefs(context)

    override var electricityRegion: String?
        get() = prefs.get<String>(KEY_ELECTRICITY_REGION)
        set(value) = prefs.put(KEY_ELECTRICITY_REGION, value)

    override var electricityPriceOptedIn: Boolean
        get() = prefs.get<Boolean>(KEY_ELECTRICITY_OPTED_IN) ?: false
        set(value) = prefs.put(KEY_ELECTRICITY_OPTED_IN, value)

    override var electricityPriceOptInDialogShown: Boolean
        get() = prefs.get<Boolean>(KEY_ELECTRICITY_DIALOG_SHOWN) ?: false
        set(value) = prefs.put(KEY_ELECTRICITY_DIALOG_SHOWN, value)

    /**
     * The list type is passed explicitly because the element type is erased at runtime. With
     * emptyList as the default, a missing key yields an empty list.
     */
    override var lastElectricityPriceUpdate: List<ElectricityPriceUpdate>
        get() = prefs.getObject(KEY_ELECTRICITY_LAST_UPDATE, emptyList(), object : TypeToken<List<ElectricityPriceUpdate>>() {}.type)!!
        set(value) = prefs.putObject(KEY_ELECTRICITY_LAST_UPDATE, value)

    override var doNotShowAgain: Boolean
        get() = prefs.get<Boolean>(KEY_DO_NOT_SHOW_AGAIN) ?: false
        set(value) = prefs.put(KEY_DO_NOT_SHOW_AGAIN, value)

    private companion object {
        const val KEY_ELECTRICITY_REGION = "electricity_region"
        const val KEY_ELECTRICITY_OPTED_IN = "electricity_price_opted_in"
        const val KEY_ELECTRICITY_DIALOG_SHOWN = "electricity_price_opt_in_dialog_shown"
        const val KEY_ELECTRICITY_LAST_UPDATE = "electricity_price_last_update"
        const val KEY_DO_NOT_SHOW_AGAIN = "preset_notification_do_not_show_again"
    }
}
