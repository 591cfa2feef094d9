/*
 * Gson request body that holds a single socket state string under the JSON key State.
 */
package eu.jaltador.api.parameters

import com.google.gson.annotations.SerializedName

data class SetSocketParametersParams(
    @SerializedName("State") val state: String,
)
