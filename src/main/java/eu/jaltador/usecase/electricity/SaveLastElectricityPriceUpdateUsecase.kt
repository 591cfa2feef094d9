/*
 * Keeps one last-price-update date per controller id in general storage.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.entity.electricity.ElectricityPriceUpdate
import eu.jaltador.common.storage.GeneralStorage

import java.util.Date

class SaveLastElectricityPriceUpdateUsecase(private val storage: GeneralStorage) {
    fun execute(controllerId: Long, lastUpdate: Date) {
        val dateUpdate = ElectricityPriceUpdate(controllerId, lastUpdate)
        val cachedUpdates = storage.lastElectricityPriceUpdate

        // Only the first matching entry is updated.
        val update = cachedUpdates.firstOrNull { it.controllerId == controllerId }
        // A match gets its date set in place; otherwise the list is reassigned with a new entry
        // appended.
        update?.let {
            it.lastUpdated = dateUpdate.lastUpdated
        } ?: let {
            storage.lastElectricityPriceUpdate = cachedUpdates + dateUpdate
        }
    }
}
