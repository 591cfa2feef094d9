/*
 * Syncs controller settings with the remote service: it first resolves a pairing id from the
 * controller and hardware ids, then posts the settings under that id and turns the reply back into
 * a view object.
 */
package eu.jaltador.api.sync

import eu.jaltador.api.RestClient
import eu.jaltador.common.entity.sync.SyncParametersViewObject
import eu.jaltador.usecase.gateway.sync.SyncControllerGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase

import io.reactivex.Single

class SyncControllerService(
    val restClient: RestClient,
    private val pairingIdUsecase: GetPairingIdUsecase
) : SyncControllerGateway {
    /**
     * Only pumpPower is lowercased before sending, and a null value stays null; the other settings
     * pass through unchanged.
     */
    override fun syncController(cid: String, hwid: String, parameters: SyncParametersViewObject): Single<SyncParametersViewObject> {
        return pairingIdUsecase.execute(cid, hwid)
            .flatMap { pairingId ->
                restClient.services.syncController(pairingId,
                    SyncControllerParams(parameters.pumpPower?.lowercase(),
                        parameters.pumpTemp,
                        parameters.pumpMode,
                        parameters.fanSpeed,
                        parameters.swing)
                )
            }
            .map { resp ->
                SyncParametersViewObject(resp.pumpPower, resp.pumpTemp, resp.pumpMode, resp.fanSpeed, resp.swing)
            }
    }
}
