/*
 * Defers storage.updatePairingId until subscription, so exceptions thrown by the call become
 * errors of the Completable.
 */
package eu.jaltador.usecase.pairing

import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.storage.ControllerStorage
import io.reactivex.Completable

class SavePairingUsecase(
    val storage: ControllerStorage
) {
    fun execute(pairing: Pairing): Completable {
        return Completable.fromCallable {
            storage.updatePairingId(pairing)
        }
    }
}
