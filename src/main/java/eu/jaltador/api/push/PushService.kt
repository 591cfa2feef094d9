/*
 * Registers and unregisters this device's push token on the server. Each call first gets a pairing
 * id from cid and hwId, then sends the request keyed by that id. It reports only whether the
 * server's reply was successful.
 */
package eu.jaltador.api.push

import eu.jaltador.api.RestClient
import eu.jaltador.usecase.gateway.PushGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase

import io.reactivex.Single

class PushService(
    private val restClient: RestClient,
    private val pairingIdUsecase: GetPairingIdUsecase
) : PushGateway {

    override fun registerPushToken(cid: String, hwId: String, token: String): Single<Boolean> =
        pairingIdUsecase.execute(cid, hwId)
            .flatMap { restClient.services.registerPushToken(it, SetPushTokenParameters(token, "fcm")) }
            .map { it.isSuccessful }

    override fun unregisterPushToken(cid: String, hwId: String): Single<Boolean> =
        pairingIdUsecase.execute(cid, hwId)
            .flatMap { restClient.services.unregisterPushToken(it) }
            .map { it.isSuccessful }


}
