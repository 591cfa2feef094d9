/*
 * Fetches a device's expansion list over REST, using a pairing id resolved from the cid and
 * hardware id.
 */
package eu.jaltador.api.expansion

import eu.jaltador.api.RestClient
import eu.jaltador.common.entity.Expansion
import eu.jaltador.usecase.gateway.ExpansionGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase

import io.reactivex.Single

class ExpansionService(
    private val restClient: RestClient,
    private val pairingIdUsecase: GetPairingIdUsecase
) : ExpansionGateway {

    override fun getExpansionsList(cid: String, hwId: String): Single<List<Expansion>> {
        // The REST call runs only once the pairing id is emitted; an error while resolving it
        // skips the call.
        return pairingIdUsecase.execute(cid = cid, hwid = hwId)
            .flatMap(restClient.services::getExpansionsList)
            .map { response -> response.expansions }
    }

}
