/*
 * Gson model of a registration reply, with shortcuts to the first returned user and the access
 * token.
 */
package eu.jaltador.api.registration

import com.google.gson.annotations.SerializedName

import eu.jaltador.api.BasicJaltaDorResponse

data class RegisterResponse(
    @SerializedName("entities") var entities: RegistrationEntity,
    @SerializedName("misc") var misc: RegistrationMisc,
    @SerializedName("status") var status: String,
    @SerializedName("errors") var errors: List<BasicJaltaDorResponse>
) {

    /**
     * Throws NoSuchElementException when the user list is empty, and ignores any further users.
     */
    val user: RegistrationUserItem
        get() = entities.users.usersList.first()

    val token: String
        get() = misc.token
}
