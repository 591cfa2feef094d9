/*
 * Turns a SmartSocket's three alarm flags into "on" or "off" strings, stored in Serializable
 * fields named like the response's JSON keys.
 */
package eu.jaltador.api.configuration

import eu.jaltador.common.entity.SmartSocket

import java.io.Serializable

class SetSocketConfigurationInput(smartSocket: SmartSocket): Serializable {
    companion object {
        const val VALUE_ALARM_ON = "on"
        val VALUE_ALARM_OFF = "off"
    }

    /**
     * These initializers call getStringValue while the object is built, so true becomes "on" and
     * false becomes "off".
     */
    private var AlarmUndervoltage = getStringValue(smartSocket.alarmUnderVoltage)
    private var AlarmOvervoltage = getStringValue(smartSocket.alarmOverVoltage)
    private var AlarmOvercurrent = getStringValue(smartSocket.alarmOverCurrent)

    private fun getStringValue(value: Boolean): String {
        return if (value) VALUE_ALARM_ON else VALUE_ALARM_OFF
    }
}
