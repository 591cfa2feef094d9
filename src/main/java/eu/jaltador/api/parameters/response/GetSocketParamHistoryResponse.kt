/*
 * Gson response with an API version and consumption history entries, read from the JSON key
 * Parameters rather than a key named after the property.
 */
package eu.jaltador.api.parameters.response

import com.google.gson.annotations.SerializedName

import eu.jaltador.common.entity.ConsumptionHistory

data class GetSocketParamHistoryResponse(
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("Parameters") val consumptionHistory: List<ConsumptionHistory>,
)
