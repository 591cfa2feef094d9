/*
 * Gson response to a parameters command, which echoes the command mode and reports room
 * temperature and humidity as strings.
 */
package eu.jaltador.api.parameters.response

import com.google.gson.annotations.SerializedName

import eu.jaltador.api.parameters.ParametersData
import eu.jaltador.api.preset.command.PresetData

/**
 * Both parametersData and presetData are nullable, so callers must check each one before use.
 */
data class ParametersCommandResponse(
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("CommandMode") val commandMode: String,
    @SerializedName("ParametersData") val parametersData: ParametersData?,
    @SerializedName("PresetData") val presetData: PresetData?,
    @SerializedName("RoomTemp") val roomTemp: String,
    @SerializedName("RoomHumidity") val roomHumidity: String,
)
