/*
 * Models the sync reply that Gson reads from JSON, where each field binds to the capitalized key
 * named in its annotation.
 */
package eu.jaltador.api.sync.response

import com.google.gson.annotations.SerializedName

data class SynchronizeResponse(
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("PumpPower") val pumpPower: String,
    @SerializedName("PumpTemp") val pumpTemp: String,
    @SerializedName("PumpMode") val pumpMode: String,
    @SerializedName("FanSpeed") val fanSpeed: String,
    @SerializedName("Swing") val swing: String
)
