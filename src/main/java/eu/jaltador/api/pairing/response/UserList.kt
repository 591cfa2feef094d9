/*
 * Wraps the JSON list of UserPairing entries found under the users key.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class UserList(
    @SerializedName("list")
    val list: List<UserPairing>
)
