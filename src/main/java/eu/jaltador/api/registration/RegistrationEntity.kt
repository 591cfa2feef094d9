/*
 * Gson wrapper nesting the registration users under the users key.
 */
package eu.jaltador.api.registration

import com.google.gson.annotations.SerializedName

data class RegistrationEntity(
    @SerializedName("users") var users: RegistrationUser
)
