/*
 * JSON body with a single field, the email, under "email".
 */
package eu.jaltador.api.invite

import com.google.gson.annotations.SerializedName

data class InviteUserParams(@SerializedName("email") val email: String)
