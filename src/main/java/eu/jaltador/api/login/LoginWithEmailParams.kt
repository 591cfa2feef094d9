/*
 * JSON body with the email and the password, each under its own key.
 */
package eu.jaltador.api.login

import com.google.gson.annotations.SerializedName

data class LoginWithEmailParams(@SerializedName("email") val email: String,
                                @SerializedName("password") val password: String)
