/*
 * Stores the chosen electricity region in general storage; passing null stores null in place of
 * any saved region.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.storage.GeneralStorage

class SaveElectricityMarketUsecase(private val generalStorage: GeneralStorage) {

    fun execute(market: String?) {
        generalStorage.electricityRegion = market
    }
}
