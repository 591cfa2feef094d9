/*
 * Rx contract loading electricity markets and one market's price data for a date; each call emits
 * once or fails.
 */
package eu.jaltador.common.gateway

import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.entity.electricity.ElectricityMarketPriceData

import io.reactivex.Single

interface ElectricityGateway {
    fun getElectricityMarkets(): Single<List<ElectricityMarket>>
    fun getElectricityMarketPrices(market: String, date: String): Single<ElectricityMarketPriceData>
}
