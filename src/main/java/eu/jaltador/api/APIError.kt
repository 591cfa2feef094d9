/*
 * Gson decodes each entry of a response's errors array into this class, using the SerializedName
 * keys; for example, JSON field maps to errorFieldName.
 */
package eu.jaltador.api

import com.google.gson.annotations.SerializedName

data class APIError(
        @SerializedName("errorCode") val errorCode: Int,
        @SerializedName("slug") val slug: String,
        @SerializedName("message") val message: String,
        @SerializedName("field") val errorFieldName: String,
        @SerializedName("subErrorCode") val subErrorCode: Int,
        @SerializedName("errorType") val errorType: String
)
