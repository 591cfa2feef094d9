/*
 * Gson request body that pairs a command mode with parameters data, written under the capitalized
 * JSON keys.
 */
package eu.jaltador.api.parameters

import com.google.gson.annotations.SerializedName

data class SetParametersCommandParams(
    @SerializedName("CommandMode") val commandMode: String,
    @SerializedName("ParametersData") val parametersData: ParametersData,
)
