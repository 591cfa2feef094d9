/*
 * Reply model giving the API version and a status, both kept as plain strings with no further
 * parsing.
 */
package eu.jaltador.api.preset.record

import com.google.gson.annotations.SerializedName

data class PresetRecordStatusResponse(
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("Status") val status: String
)
