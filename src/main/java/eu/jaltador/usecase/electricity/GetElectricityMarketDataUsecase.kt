/*
 * Fetches one market's electricity price data for a given date as a Single, delegating straight to
 * the electricity gateway.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.entity.electricity.ElectricityMarketPriceData
import eu.jaltador.common.gateway.ElectricityGateway

import io.reactivex.Single

class GetElectricityMarketDataUsecase(private val gw: ElectricityGateway) {

    fun execute(date: String, market: String): Single<ElectricityMarketPriceData> {
        // The gateway takes market first and then date, which is the reverse of this method's
        // parameter order.
        return gw.getElectricityMarketPrices(market, date)
    }
}
