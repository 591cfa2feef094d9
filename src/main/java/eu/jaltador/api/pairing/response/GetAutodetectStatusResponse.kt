/*
 * Holds an autodetect reply that carries only a status, read by Gson from the capitalized Status
 * key.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class GetAutodetectStatusResponse(
    @SerializedName("Status")
    val status: String
)
