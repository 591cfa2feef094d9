/*
 * Holds the reply to an unpair call, with the API version and the capitalized CID key.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class UnpairResponse(
    @SerializedName("ApiVersion")
    val apiVersion: String,
    @SerializedName("CID")
    val cid: String
)
