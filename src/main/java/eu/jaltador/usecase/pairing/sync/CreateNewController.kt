/*
 * Action to create a local controller and its pairing from a remote pairing.
 */
package eu.jaltador.usecase.pairing.sync

import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.auth.User

data class CreateNewController(
    val pairing: Pairing,
    val user: User
): SyncAction()
