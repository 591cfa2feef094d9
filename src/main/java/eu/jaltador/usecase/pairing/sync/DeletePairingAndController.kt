/*
 * Action to delete a local controller together with its pairing.
 */
package eu.jaltador.usecase.pairing.sync

import eu.jaltador.common.entity.Controller

data class DeletePairingAndController(
    val controller: Controller
): SyncAction()
