/*
 * Gson model of the reply's events and its accessToken value.
 */
package eu.jaltador.api.registration

import com.google.gson.annotations.SerializedName

data class RegistrationMisc(
    @SerializedName("events") var events: List<RegistrationEvent>,
    @SerializedName("accessToken") val token: String
)
