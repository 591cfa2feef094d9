/*
 * Gson fills this from the ApiVersion and Expansions JSON keys; ExpansionService passes on just
 * the expansions list.
 */
package eu.jaltador.api.expansion.response

import com.google.gson.annotations.SerializedName

import eu.jaltador.common.entity.Expansion

data class GetExpansionsResponse(
    @SerializedName("ApiVersion" ) val apiVersion : String?         ,
    @SerializedName("Expansions" ) val expansions : List<Expansion>,
)
