/*
 * Gson model of one event in a registration reply: slug, description and event code.
 */
package eu.jaltador.api.registration

import com.google.gson.annotations.SerializedName

data class RegistrationEvent(
    @SerializedName("slug") val slug: String,
    @SerializedName("description") val description: String,
    @SerializedName("eventCode") val eventCode: String
)
