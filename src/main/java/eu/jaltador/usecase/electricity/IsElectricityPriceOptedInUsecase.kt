/*
 * Reports whether the electricity price opt-in flag is set, read directly from general storage.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.storage.GeneralStorage

class IsElectricityPriceOptedInUsecase(private val generalStorage: GeneralStorage) {

    fun execute(): Boolean {
        return generalStorage.electricityPriceOptedIn
    }
}
