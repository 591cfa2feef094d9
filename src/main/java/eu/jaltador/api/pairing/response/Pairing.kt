/*
 * Holds one pairing record, filled by Gson from lowercase JSON keys of the same names;
 * PairingsList collects these, and PairingUser points to one through pairingId.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class Pairing(
    @SerializedName("appId")
    val appId: String,
    @SerializedName("cid")
    val cid: String,
    @SerializedName("hwid")
    val hwid: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("id")
    val id: String
)
