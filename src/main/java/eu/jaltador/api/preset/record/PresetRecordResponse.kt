/*
 * Reply model holding the API version and a preset identifier, both plain strings read from
 * capitalized JSON keys.
 */
package eu.jaltador.api.preset.record

import com.google.gson.annotations.SerializedName

data class PresetRecordResponse(
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("PresetId") val presetId: String
)
