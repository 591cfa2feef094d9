package eu.jaltador.usecase.pairing

import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.auth.User
import eu.jaltador.usecase.controller.UpdateControllerUserAndPairingUsecase
import eu.jaltador.usecase.gateway.pairing.ControllerPairingGateway
import eu.jaltador.usecase.registration.GetAppUuidUsecase
import io.reactivex.Completable
import timber.log.Timber

/**
 * Use case for pairing a controller under a regular user
 */
class MoveDummyPairingToRegisteredUserUsecase(private val pairingGateway: ControllerPairingGateway,
                                              private val updateControllerUsecase: UpdateControllerUserAndPairingUsecase,
                                              private val getAppUuidUsecase: GetAppUuidUsecase) {

    /**
     * Pairs the controller
     *
     * @return a [Completable] that completes after the dummy pairing has been linked
     * and the controller has been updated with the resulting pairing and the user.
     */
    fun execute(controller: Controller, user: User, dummyPairingId: String): Completable {
        Timber.d("execute dummyPairingId=$dummyPairingId controller=$controller user=$user")
        // The dummy pairing is linked as a permanent one under this app id. The controller is
        // updated only after the link succeeds, so a failed link leaves it unchanged. If the
        // update fails, the link has already been made and is not undone here.
        return pairingGateway.linkDummyPairing(dummyPairingId, getAppUuidUsecase.execute())
                .flatMapCompletable { pairing ->
                    updateControllerUsecase.execute(controller, pairing, user)
                }
    }
}
