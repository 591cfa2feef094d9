/*
 * Gson-mapped holder of one preset identifier, read and written under the JSON key PresetId.
 */
package eu.jaltador.api.preset.command

import com.google.gson.annotations.SerializedName

data class PresetData(
    @SerializedName("PresetId") val presetId: String
)
