/*
 * Wraps the storage call that removes a controller and its pairing in a Completable. The deletion
 * runs only on subscription, and any exception reaches the subscriber.
 */
package eu.jaltador.usecase.controller

import eu.jaltador.common.entity.Controller
import eu.jaltador.common.storage.ControllerStorage

import io.reactivex.Completable

class DeleteLocalControllerAndPairingUsecase(private val controllerStorage: ControllerStorage) {
    fun execute(controller: Controller): Completable {
        return Completable.fromCallable { controllerStorage.deleteControllerAndPairing(controller) }
    }
}
