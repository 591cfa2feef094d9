/*
 * Gson wrapper for the markets reply, whose Markets array becomes the list.
 */
package eu.jaltador.api.electricity

import com.google.gson.annotations.SerializedName

data class GetElectricityMarketsResponse(
  @SerializedName("Markets") val markets: List<ApiElectricityMarket>
)
