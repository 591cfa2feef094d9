/*
 * Links one user to one pairing through their ids, as listed in PairingUserList, and carries an id
 * of its own.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class PairingUser(
    @SerializedName("pairingId")
    val pairingId: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("id")
    val id: String
)
