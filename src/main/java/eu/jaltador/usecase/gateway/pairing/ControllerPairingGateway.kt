/*
 * Gateway contract for controller pairing, covering creating, linking, listing, renaming and
 * removing pairings and running autodetection on one.
 */
package eu.jaltador.usecase.gateway.pairing

import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.autodetect.AutodetectStatus
import io.reactivex.Single

interface ControllerPairingGateway {
    fun pairController(hwId: String): Single<Pairing>
    fun createPairing(name: String, hwId: String, cid: String, appId: String): Single<Pairing>
    fun getPairings(): Single<List<Pairing>>
    fun getAutodetectionStatus(pairingId: String, detectionId: String): Single<AutodetectStatus>
    /**
     * The emitted id is what getAutodetectionStatus takes alongside the same pairingId.
     */
    fun startAutodetection(pairingId: String): Single<String> // detectionId

    // pairs controller with a permanent pairing
    fun linkDummyPairing(pairingId: String, appId: String): Single<Pairing>
    fun updatePairing(pairingId: String, name: String): Single<Pairing>
    fun unpairController(pairingId: String): Single<Boolean>
}
