/*
 * Fetches an IFTTT auth code for the pairing id resolved from a nullable cid and the hardware id.
 */
package eu.jaltador.api.ifttt

import eu.jaltador.api.RestClient
import eu.jaltador.usecase.gateway.IFTTTGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase

import io.reactivex.Single

class IFTTTService(
    private val restClient: RestClient,
    private val pairingIdUsecase: GetPairingIdUsecase
) : IFTTTGateway {

    override fun getIFTTT(cid: String?, hwId: String): Single<String> {
        // A missing auth code is emitted as an empty string rather than null.
        return pairingIdUsecase.execute(cid = cid, hwid = hwId).flatMap { id ->
            restClient.services.getIFTTT(id)
        }.map { it.authCode ?: "" }
    }

}
