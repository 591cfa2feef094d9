/*
 * Returns the electricity region held in general storage, which may be null.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.storage.GeneralStorage

class LoadElectricityMarketUsecase(private val storage: GeneralStorage) {

    fun execute(): String? {
        return storage.electricityRegion
    }
}
