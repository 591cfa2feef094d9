/*
 * Carries a command mode string and optional parameters, which Gson writes under the keys
 * "CommandMode" and "ParametersData".
 */
package eu.jaltador.api.schedule

import com.google.gson.annotations.SerializedName

import eu.jaltador.api.parameters.ParametersData

data class ScheduleCommand(
        @SerializedName("CommandMode")
        val commandMode: String,
        @SerializedName("ParametersData")
        val parametersData: ParametersData?
)
