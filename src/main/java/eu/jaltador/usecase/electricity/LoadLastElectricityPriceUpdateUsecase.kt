/*
 * Finds the stored last electricity price update for one controller: the first entry whose
 * controller id matches, or null when none does.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.entity.electricity.ElectricityPriceUpdate
import eu.jaltador.common.storage.GeneralStorage

class LoadLastElectricityPriceUpdateUsecase(private val storage: GeneralStorage) {

    fun execute(controllerId: Long): ElectricityPriceUpdate? {
        return storage.lastElectricityPriceUpdate
            .firstOrNull { it.controllerId == controllerId }
    }
}
