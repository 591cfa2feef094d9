/*
 * Gson model of a price reply; the prices, the average and the CurrentPriceIndex key, held as
 * priceIndex, all stay strings.
 */
package eu.jaltador.api.electricity

import com.google.gson.annotations.SerializedName

data class GetElectricityPriceResponse(
  @SerializedName("Prices") val prices: List<String>,
  @SerializedName("PriceAverage") val priceAverage: String,
  @SerializedName("CurrentPriceIndex") val priceIndex: String,
  @SerializedName("Currency") val currency: String
)
