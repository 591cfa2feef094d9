/*
 * Holds the top-level pairing reply as Gson reads it: a status string, a list of
 * BasicJaltaDorResponse errors, untyped misc data and nullable entities.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName
import eu.jaltador.api.BasicJaltaDorResponse

data class PairingResponse(
    @SerializedName("entities")
    val entities: PairingEntity?,
    @SerializedName("misc")
    val misc: Any,
    @SerializedName("status")
    val status: String,
    @SerializedName("errors")
    val errors: List<BasicJaltaDorResponse>
)
