/*
 * Request parameters pairing a command mode string with nested PresetData, mapped to capitalized
 * JSON keys.
 */
package eu.jaltador.api.preset.command

import com.google.gson.annotations.SerializedName

data class SetPresetCommandParams(
    @SerializedName("CommandMode") val commandMode: String,
    @SerializedName("PresetData") val presetData: PresetData
)
