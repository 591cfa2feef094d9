/*
 * Wraps the JSON list of Pairing records found under the pairings key.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class PairingsList(
    @SerializedName("list")
    val list: List<Pairing>
)
