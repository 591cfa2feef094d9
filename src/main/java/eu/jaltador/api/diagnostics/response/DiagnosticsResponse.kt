/*
 * Gson model of a diagnostics reply, with each field bound to the JSON key in its annotation.
 */
package eu.jaltador.api.diagnostics.response

import com.google.gson.annotations.SerializedName

data class DiagnosticsResponse(
  @SerializedName("ApiVersion") val apiVersion: String?,
  @SerializedName("FirmwareVersion") val firmwareVersion: String?,
  @SerializedName("StartUptime") val startUptime: String?,
  @SerializedName("WifiSSID") val wifiSSID: String?,
  @SerializedName("PowerVoltage") val powerVoltage: String?,
  @SerializedName("WifiSignalStrength") val wifiSignalStrength: String?
)
