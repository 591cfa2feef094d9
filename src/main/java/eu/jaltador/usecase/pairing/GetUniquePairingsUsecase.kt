/*
 * Fetches all pairings and indexes them by uniqueId, keeping the order the gateway returned.
 */
package eu.jaltador.usecase.pairing

import eu.jaltador.common.entity.Pairing
import eu.jaltador.usecase.gateway.pairing.ControllerPairingGateway
import io.reactivex.Single
import timber.log.Timber

class GetUniquePairingsUsecase(private val gw: ControllerPairingGateway) {

    fun execute(): Single<Map<String, Pairing>> {
        return gw.getPairings().map {
            val map = LinkedHashMap<String, Pairing>()
            for (pairing in it) {
                // On a duplicate uniqueId the first pairing wins and later ones are only logged;
                // for example A, B, then C sharing A's key gives {A, B}.
                if (map.containsKey(pairing.uniqueId)) {
                    Timber.e("Pairing exists, key=${pairing.uniqueId} pairing=$pairing")
                } else {
                    map[pairing.uniqueId] = pairing
                }
            }
            return@map map
        }
    }
}
