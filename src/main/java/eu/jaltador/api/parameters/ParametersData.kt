/*
 * Gson model of the climate parameters sent in controller commands and read back from their
 * responses.
 */
package eu.jaltador.api.parameters

import com.google.gson.annotations.SerializedName

/**
 * JSON key "Swing" maps to hSwing, and every field may be null.
 */
data class ParametersData(
    @SerializedName("PumpPower") val pumpPower: String?,
    @SerializedName("PumpTemp") val pumpTemp: String?,
    @SerializedName("PumpMode") val pumpMode: String?,
    @SerializedName("FanSpeed") val fanSpeed: String?,
    @SerializedName("Swing") val hSwing: String?,
    @SerializedName("State") val state: String?
)
