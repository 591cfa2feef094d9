/*
 * Defers a storage update that applies the given pairing and user to a controller into a
 * Completable. Nothing is written until subscription, and exceptions surface as errors.
 */
package eu.jaltador.usecase.controller

import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.auth.User
import eu.jaltador.common.storage.ControllerStorage

import io.reactivex.Completable

class UpdateControllerUserAndPairingUsecase(val storage: ControllerStorage) {

    fun execute(controller: Controller, pairing: Pairing, user: User): Completable {
        return Completable.fromCallable { storage.updateControllerPairingAndUser(controller, pairing, user) }
    }
}
