/*
 * Gson request body for creating a pairing. Name may be null, and Gson's default settings leave
 * null fields out of the JSON.
 */
package eu.jaltador.api.pairing

import com.google.gson.annotations.SerializedName

data class CreatePairingParams(@SerializedName("hwid") val hwId: String,
                               @SerializedName("cid") val cId: String,
                               @SerializedName("name") val name: String? = null,
                               @SerializedName("type") val type: String,
                               @SerializedName("appId") val appId: String)
