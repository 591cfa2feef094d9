/*
 * Reads the stored flag telling whether the electricity-price opt-in dialog was shown.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.common.storage.GeneralStorage

class ShowElectricityOptInDialogUsecase(private val storage: GeneralStorage) {

    fun execute() = storage.electricityPriceOptInDialogShown
}
