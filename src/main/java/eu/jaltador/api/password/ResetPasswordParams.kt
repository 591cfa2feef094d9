/*
 * JSON body with only the email, under the key "email".
 */
package eu.jaltador.api.password

import com.google.gson.annotations.SerializedName

data class ResetPasswordParams(@SerializedName("email") val email: String)
