/*
 * Gson response for one socket, with a state string, errors as a list of strings, and voltage,
 * current, power and consumption read from JSON numbers into doubles.
 */
package eu.jaltador.api.parameters.response

import com.google.gson.annotations.SerializedName

data class SocketParametersResponse(
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("State") val state: String,
    @SerializedName("Voltage") val voltage: Double,
    @SerializedName("Current") val current: Double,
    @SerializedName("Errors") val errors: List<String>,
    @SerializedName("Power") val power: Double,
    @SerializedName("Consumption") val consumption: Double,
)
