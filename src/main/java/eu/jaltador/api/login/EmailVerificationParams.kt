/*
 * JSON body holding just the email under the key "email".
 */
package eu.jaltador.api.login

import com.google.gson.annotations.SerializedName

data class EmailVerificationParams(@SerializedName("email") val email: String)
