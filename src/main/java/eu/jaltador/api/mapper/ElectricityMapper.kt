/*
 * Converts electricity API responses into domain entities. Market lists are copied field by field,
 * while price data has its string prices turned into BigDecimal values and its price index parsed
 * into a nullable Int.
 */
package eu.jaltador.api.mapper

import eu.jaltador.api.electricity.ApiElectricityMarket
import eu.jaltador.api.electricity.GetElectricityPriceResponse
import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.entity.electricity.ElectricityMarketPriceData

import java.math.BigDecimal

class ElectricityMapper(
    private val numberMapper: NumberMapper
) {
    fun toMarketEntityList(response: List<ApiElectricityMarket>): List<ElectricityMarket> =
        response.map {
            ElectricityMarket(
                market = it.market,
                marketName = it.marketName,
                currency = it.currency
            )
        }

    /**
     * The price index goes through NumberMapper, so a missing, blank or non-numeric index becomes
     * null instead of throwing.
     */
    fun toMarketDataEntity(response: GetElectricityPriceResponse): ElectricityMarketPriceData =
        ElectricityMarketPriceData(
            currency = response.currency,
            priceAverage = mapToAveragePrice(response.priceAverage),
            prices = response.prices.map { mapToPrice(it) },
            priceIndex = numberMapper.toInt(response.priceIndex)
        )

    // Prices arrive scaled by 1000; "off" maps to zero
    private fun mapToPrice(price: String): BigDecimal =
        if (OFF == price)
            /**
             * Only the exact lowercase "off" matches; any other non-numeric text makes the
             * BigDecimal constructor throw NumberFormatException.
             */
            BigDecimal.ZERO
        else
            BigDecimal(price).divide(BigDecimal(1000.0.toString()))

    /**
     * Same conversion as mapToPrice, applied to the average: "12345" divided by 1000.0 gives
     * 12.345, and dividing by 1000 always ends, so divide never hits a non-terminating quotient.
     */
    private fun mapToAveragePrice(priceAverage: String): BigDecimal =
        if (OFF == priceAverage)
            BigDecimal.ZERO
        else
            BigDecimal(priceAverage).divide(BigDecimal(1000.0.toString()))

    private companion object {

        const val OFF = "off"
    }
}
