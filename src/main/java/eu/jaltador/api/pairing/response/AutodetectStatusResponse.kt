/*
 * Holds an autodetect status reply; Gson maps the capitalized ApiVersion key to version and Status
 * to status.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class AutodetectStatusResponse(
    @SerializedName("ApiVersion")
    val version: String,
    @SerializedName("Status")
    val status: String
)
