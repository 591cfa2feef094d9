/*
 * JSON body with one token string under the key "token".
 */
package eu.jaltador.api.registration.social

import com.google.gson.annotations.SerializedName

data class RegisterSocialParams(@SerializedName("token") val token: String)
