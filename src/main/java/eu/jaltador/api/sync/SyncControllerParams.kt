/*
 * Carries the controller settings sent on sync, each nullable and serialized by Gson under a
 * capitalized JSON key.
 */
package eu.jaltador.api.sync

import com.google.gson.annotations.SerializedName

data class SyncControllerParams(
    @SerializedName("PumpPower") val pumpPower: String?,
    @SerializedName("PumpTemp") val pumpTemp: String?,
    @SerializedName("PumpMode") val pumpMode: String?,
    @SerializedName("FanSpeed") val fanSpeed: String?,
    @SerializedName("Swing") val swing: String?
)
