/*
 * Wraps the JSON list of PairingUser links found under the pairingUser key.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class PairingUserList(
    @SerializedName("list")
    val list: List<PairingUser>
)
