/*
 * Gson request body pairing a push token with its type string.
 */
package eu.jaltador.api.push

import com.google.gson.annotations.SerializedName

data class SetPushTokenParameters(

    @SerializedName("PushToken")
    val token: String,

    @SerializedName("PushTokenType")
    val tokenType: String

)
