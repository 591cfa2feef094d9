/*
 * Gson model of one paired user: required id and email, optional first and last names.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class UserPairing(
    @SerializedName("id") val id: String,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("email") val email: String
)
