/*
 * Gson decodes the generic response envelope into this class: untyped entities and misc payloads,
 * a status string, and a list of APIError entries. STATUS_OK holds "ok".
 */
package eu.jaltador.api

import com.google.gson.annotations.SerializedName

data class BasicJaltaDorResponse(
        @SerializedName("entities") val entities: Entities,
        @SerializedName("misc") val misc: Misc,
        @SerializedName("status") val status: String,
        @SerializedName("errors") val errors: List<APIError>
) {
    companion object {
        const val STATUS_OK = "ok"
    }
}
