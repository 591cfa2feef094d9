/*
 * Groups the users, the pairing-user links and the pairings found under a pairing reply's entities
 * key; only pairings is declared nullable, so a reply may leave it out.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class PairingEntity(
    @SerializedName("users")
    val users: UserList,
    @SerializedName("pairingUser")
    val pairingUsers: PairingUserList,
    @SerializedName("pairings")
    val pairings: PairingsList?
)
