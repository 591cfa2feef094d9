/*
 * JSON body for registering with an email. Email, password and password confirmation are non-null
 * strings, while first and last name may be null; each is written under the key shown.
 */
package eu.jaltador.api.registration.email

import com.google.gson.annotations.SerializedName

data class RegisterWithEmailParams(@SerializedName("email") val email: String,
                                   @SerializedName("firstName") val firstName: String?,
                                   @SerializedName("lastName") val lastName: String?,
                                   @SerializedName("password") val password: String,
                                   @SerializedName("passwordConfirmation") val passwordConfirmation: String)
