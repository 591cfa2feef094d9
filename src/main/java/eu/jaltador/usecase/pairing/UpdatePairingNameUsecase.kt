/*
 * Renames a pairing through the gateway, saves the returned pairing locally, then emits it.
 * Nothing is subscribed or scheduled here, so the caller chooses the threads.
 */
package eu.jaltador.usecase.pairing

import eu.jaltador.common.entity.Pairing
import eu.jaltador.usecase.gateway.pairing.ControllerPairingGateway
import io.reactivex.Single

class UpdatePairingNameUsecase(
    private val gw: ControllerPairingGateway,
    private val savePairingUsecase: SavePairingUsecase
) {

    fun execute(pairingId: String, name: String): Single<Pairing> {
        return gw.updatePairing(pairingId = pairingId, name = name)
            .flatMap { pairing ->
                savePairingUsecase.execute(pairing).toSingleDefault(pairing)
            }
    }

}
