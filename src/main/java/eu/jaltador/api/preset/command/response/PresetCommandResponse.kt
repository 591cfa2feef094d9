/*
 * Gson model of a preset command reply that carries the API version string alongside a command
 * mode and nested PresetData, reusing the same PresetData type as the request parameters.
 */
package eu.jaltador.api.preset.command.response

import com.google.gson.annotations.SerializedName

import eu.jaltador.api.preset.command.PresetData

data class PresetCommandResponse(
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("CommandMode") val commandMode: String,
    @SerializedName("PresetData") val presetData: PresetData
)
