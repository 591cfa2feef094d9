/*
 * Action to add a pairing for this user to an already stored controller.
 */
package eu.jaltador.usecase.pairing.sync

import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.auth.User

data class CreateNewPairingForExistingController(
    val controller: Controller,
    val user: User
): SyncAction()
