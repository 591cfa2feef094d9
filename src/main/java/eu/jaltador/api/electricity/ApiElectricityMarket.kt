/*
 * Gson model of one market entry, binding the JSON keys Market, Name and Currency.
 */
package eu.jaltador.api.electricity

import com.google.gson.annotations.SerializedName

data class ApiElectricityMarket(
  @SerializedName("Market") val market: String,
  @SerializedName("Name") val marketName: String,
  @SerializedName("Currency") val currency: String
)
