/*
 * Fetches electricity market data through the REST services and hands each reply to
 * ElectricityMapper, so callers receive entities instead of Gson response types.
 */
package eu.jaltador.api.electricity

import eu.jaltador.api.RestClient
import eu.jaltador.api.mapper.ElectricityMapper
import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.entity.electricity.ElectricityMarketPriceData
import eu.jaltador.common.gateway.ElectricityGateway
import io.reactivex.Single

class ElectricityService(
  val restClient: RestClient,
  val mapper: ElectricityMapper
) : ElectricityGateway {

  override fun getElectricityMarkets(): Single<List<ElectricityMarket>> {
    // Only the markets list of the reply reaches the mapper.
    return restClient.getServices()
      .getElectricityMarkets()
      .map { response ->
        mapper.toMarketEntityList(response.markets)
      }
  }

  /**
   * market and date are passed to the service call unchanged, with no checks here.
   */
  override fun getElectricityMarketPrices(market: String, date: String): Single<ElectricityMarketPriceData> {
    return restClient.getServices()
      .getElectricityMarketPrices(market, date)
      .map { response ->
        mapper.toMarketDataEntity(response)
      }
  }

}
