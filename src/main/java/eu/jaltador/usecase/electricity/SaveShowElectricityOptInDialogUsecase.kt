/*
 * Marks the electricity-price opt-in dialog as shown; repeated calls store the same true.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.storage.GeneralStorage

class SaveShowElectricityOptInDialogUsecase(private val storage: GeneralStorage) {

    fun execute() {
        storage.electricityPriceOptInDialogShown = true
    }
}
