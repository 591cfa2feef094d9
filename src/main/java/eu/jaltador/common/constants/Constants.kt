/*
 * Holds app-wide fixed values: multipliers and version thresholds, broadcast names, error codes,
 * placeholder strings, demo readings and sync parameter keys.
 */
package eu.jaltador.common.constants

object Constants {
    const val MWH_MULTIPLIER = 1000.0
    const val ALARM_POWER_LOSS_NORDIC_2 = 2.0
    const val ALARM_HIGH_TEMP_ENABLED_VER = 1.1

    const val INTENT_FILTER_COMMANDABLE_UPDATED = "commandable-updated"
    const val INTENT_FILTER_SCHEDULE_UPDATED = "schedule-updated"
    const val BROADCAST_COMMANDABLE_UPDATED = "eu.jaltador.android.activity.BROADCAST_COMMANDABLE_UPDATED"
    const val BROADCAST_SCHEDULE_UPDATED = "eu.jaltador.android.activity.BROADCAST_SCHEDULE_UPDATED"


    const val ERROR_VERIFICATION_REQUIRED = 5
    const val ERROR_PAIRING_FAILED = 5
    const val ERROR_REQUEST_FAILED = 6

    const val REMOTE_AUTODETECTED = "true"
    const val THRESHOLD_NULL = 0.0
    const val GENERIC_MODEL = "All types"
    /**
     * These are text values, so comparisons match the exact strings "null" and "0.0", not parsed
     * numbers.
     */
    const val VALUE_CORRECTION_NULL = "null"
    const val VALUE_CORRECTION_ZERO = "0.0"
    const val ELECTRICITY_MARKET_NONE = "none"
    const val VALUE_ALARM_OFF = "off"
    /**
     * Being negative, this sentinel cannot equal any non-negative value.
     */
    const val DRAWER_ITEM_EMPTY = -1000
    const val FAVOURITES_MAX_LIMIT = 4

    const val PROFILE = "public_profile"
    const val EMAIL = "email"

    const val COMMAND_PRESET = "preset"
    const val COMMAND_PARAMETERS = "parameters"

    @JvmField
    var DEMO_TEL_NUMBER = "1234556789"
    /**
     * Demo readings are held as strings, so callers must parse them.
     */
    const val DEMO_CONNECTION = "90"
    const val DEMO_SERVICE = "60"
    const val DEMO_LOW_HUMIDITY = "25"
    const val DEMO_HIGH_HUMIDITY = "80"

    const val DEMO_LOW_TEMP = "-10"
    const val DEMO_HIGH_TEMP = "30"
    const val DEMO_NO_POWER = "4"

    const val SYNC_PARAM_POWER = "PumpPower"
    const val SYNC_PARAM_MODE = "PumpMode"
    const val SYNC_PARAM_TEMP = "PumpTemp"
    const val SYNC_PARAM_FAN = "FanSpeed"
    const val SYNC_PARAM_SWING = "Swing"

}
