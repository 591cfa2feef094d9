/*
 * Holds one registered user's details parsed by Gson; JSON "id" fills userId, and only email and
 * userId are declared non-null.
 */
package eu.jaltador.api.registration

import com.google.gson.annotations.SerializedName

data class RegistrationUserItem(
        @SerializedName("email")
        val email: String,
        @SerializedName("id")
        val userId: String,
        @SerializedName("firstName")
        val firstName: String?,
        @SerializedName("lastName")
        val lastName: String?,
        @SerializedName("appId")
        val appId: String?
)
