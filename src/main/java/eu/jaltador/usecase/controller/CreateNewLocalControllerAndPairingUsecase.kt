/*
 * Builds a WiFi controller from the pairing's pairing id, hardware id, cid and name, attaches the
 * given user, and stores the controller together with the pairing. It then chains the
 * configuration use case. Nothing runs until the returned Completable is subscribed.
 */
package eu.jaltador.usecase.controller

import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.auth.User
import eu.jaltador.common.enums.ControllerType
import eu.jaltador.common.storage.ControllerStorage
import eu.jaltador.usecase.configuration.GetConfigurationUsecase

import io.reactivex.Completable
import io.reactivex.Single

class CreateNewLocalControllerAndPairingUsecase(
    private val controllerStorage: ControllerStorage,
    private val getConfigurationUsecase: GetConfigurationUsecase
) {
    fun execute(pairing: Pairing, user: User): Completable {
        return Single
            .fromCallable {
                val controller = Controller(ControllerType.WIFI)
                controller.setUser(user)
                controller.pairingId = pairing.pairingId
                controller.hwid = pairing.hwID
                controller.cid = pairing.cid
                controller.name = pairing.name
                // The value returned here is passed to the configuration use case along with the
                // pairing's cid and hwID. If storing throws, that use case is never called.
                controllerStorage.createControllerAndPairing(controller, pairing)
            }
            .flatMapCompletable { getConfigurationUsecase.execute(pairing.cid, pairing.hwID, it) }
    }
}
