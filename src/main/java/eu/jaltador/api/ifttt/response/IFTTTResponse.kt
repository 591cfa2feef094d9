/*
 * Gson-mapped IFTTT reply with every field nullable; IFTTTService reads only the auth code, not
 * the validity fields.
 */
package eu.jaltador.api.ifttt.response

import com.google.gson.annotations.SerializedName

data class IFTTTResponse(
    @SerializedName("ApiVersion" ) val apiVersion : String?,
    @SerializedName("AuthCode"   ) val authCode   : String?,
    @SerializedName("ValidFor"   ) val validFor   : String?,
    @SerializedName("ValidUntil" ) val validUntil : String?
)
