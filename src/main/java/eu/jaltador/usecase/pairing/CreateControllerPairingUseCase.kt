package eu.jaltador.usecase.pairing

import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.auth.User
import eu.jaltador.usecase.controller.UpdateControllerUserAndPairingUsecase
import eu.jaltador.usecase.gateway.pairing.ControllerPairingGateway
import eu.jaltador.usecase.registration.GetAppUuidUsecase
import io.reactivex.Single

/**
 * Use case for pairing a controller with certain CID, HWID and name
 */
class CreateControllerPairingUseCase(private val pairingGateway: ControllerPairingGateway, private val updateControllerUsecase: UpdateControllerUserAndPairingUsecase, private val getAppUuidUsecase: GetAppUuidUsecase) {

    /**
     * Pairs the controller
     *
     * @return a [Single] emitting the created pairing after the controller
     * has been updated with it and the user.
     */
    fun execute(controller: Controller, user: User): Single<Pairing> =
            pairingGateway.createPairing(controller.name, controller.hwid, controller.cid, getAppUuidUsecase.execute())
                    .flatMap { pairing ->
                        updateControllerUsecase.execute(controller, pairing, user).andThen(Single.just(pairing))
                    }
}
