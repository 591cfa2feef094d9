/*
 * Gson request body holding one app id under the appId key.
 */
package eu.jaltador.api.registration

import com.google.gson.annotations.SerializedName

data class RegisterDummyUserParams(
    @SerializedName("appId") var appId: String
)
