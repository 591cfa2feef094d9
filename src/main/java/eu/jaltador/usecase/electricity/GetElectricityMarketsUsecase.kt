/*
 * Fetches the list of available electricity markets as a Single, passing the gateway's result
 * through unchanged.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.gateway.ElectricityGateway

import io.reactivex.Single

class GetElectricityMarketsUsecase(private val gw: ElectricityGateway) {

    fun execute(): Single<List<ElectricityMarket>> {
        return gw.getElectricityMarkets()
    }
}
