/*
 * Stores whether the user opted in to electricity prices in general storage.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.storage.GeneralStorage

class SaveElectricityPriceOptedInUsecase(private val storage: GeneralStorage) {

    fun execute(optIn: Boolean) {
        storage.electricityPriceOptedIn = optIn
    }
}
