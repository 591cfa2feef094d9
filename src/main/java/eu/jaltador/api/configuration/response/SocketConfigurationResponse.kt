/*
 * Receives socket configuration JSON. Gson maps each capitalized key to a property, and alarm
 * states stay strings rather than booleans.
 */
package eu.jaltador.api.configuration.response

import com.google.gson.annotations.SerializedName

data class SocketConfigurationResponse (
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("AlarmUndervoltage") val alarmUndervoltage: String,
    @SerializedName("AlarmOvervoltage") val alarmOvervoltage: String,
    @SerializedName("AlarmOvercurrent") val alarmOvercurrent: String,
)
