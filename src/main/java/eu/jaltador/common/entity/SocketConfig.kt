/*
 * Holds a socket's under-voltage, over-voltage and over-current alarm settings as strings.
 */
package eu.jaltador.common.entity

data class SocketConfig(
    val alarmUnderVoltage: String,
    val alarmOverVoltage: String,
    val alarmOverCurrent: String
)
