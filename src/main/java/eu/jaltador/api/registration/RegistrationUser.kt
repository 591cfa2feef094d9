/*
 * Gson wrapper holding the registered users from the list key.
 */
package eu.jaltador.api.registration

import com.google.gson.annotations.SerializedName

data class RegistrationUser(
    @SerializedName("list") val usersList: List<RegistrationUserItem>
)
