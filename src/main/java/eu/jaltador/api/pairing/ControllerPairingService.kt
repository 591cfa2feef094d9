/*
 * Adapts the pairing REST endpoints to ControllerPairingGateway. Each method builds a request body
 * from its arguments, calls the matching service, and maps the response through PairingMapper or
 * inline. Pairing a controller and both autodetection calls use restClient; creating, listing,
 * renaming, linking and leaving pairings use restAuthClient. Network and HTTP failures reach
 * callers as Single errors, not values.
 */
package eu.jaltador.api.pairing

import eu.jaltador.api.RestAuthClient
import eu.jaltador.api.RestClient
import eu.jaltador.api.mapper.PairingMapper
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.autodetect.AutodetectStatus
import eu.jaltador.usecase.gateway.pairing.ControllerPairingGateway
import io.reactivex.Single

class ControllerPairingService(private val restClient: RestClient,
                               private val restAuthClient: RestAuthClient,
                               private val pairingMapper: PairingMapper) : ControllerPairingGateway {

    /**
     * The mapper receives hwId together with the response.
     */
    override fun pairController(hwId: String): Single<Pairing> {
        return restClient.getServices().pairController(PairingParams(hwId))
                .map { resp -> pairingMapper.toEntity(resp, hwId) }
    }

    override fun unpairController(pairingId: String): Single<Boolean> {
        // Any successful response becomes true, and a failed call surfaces as an error, so this
        // never emits false.
        return restAuthClient.getServices().removeYourselfFromPairing(pairingId).map { true }
    }

    /**
     * The pairing type is always the fixed literal passed here, so callers can only choose name,
     * hwId, cid and appId.
     */
    override fun createPairing(name: String, hwId: String, cid: String, appId: String): Single<Pairing> {
        return restAuthClient.getServices()
                .createPairing(CreatePairingParams(hwId, cid, name, "apw", appId))
                .map { pairingMapper.toEntity(it,hwId) }
    }

    override fun getPairings(): Single<List<Pairing>> {
        return restAuthClient.getServices()
                .getPairings()
                .map { pairingMapper.toListEntity(it) }
    }

    override fun updatePairing(pairingId: String, name: String): Single<Pairing> {
        return restAuthClient.getServices().updatePairing(pairingId, UpdatePairingParams(name))
                .map { pairingMapper.toEntityByPairingId(it,pairingId) }
    }

    override fun linkDummyPairing(pairingId: String, appId: String): Single<Pairing> {
        return restAuthClient.getServices().linkDummyPairing(pairingId, LinkDummyPairingParams(appId))
                .map { pairingMapper.toEntityByPairingId(it,pairingId) }
    }

    /**
     * Only the detection id is kept; callers poll getAutodetectionStatus with it and the same
     * pairingId.
     */
    override fun startAutodetection(pairingId: String): Single<String> {
        return restClient.getServices().startAutodetect(pairingId)
                .map { it.detectionId }
    }

    override fun getAutodetectionStatus(pairingId: String, detectionId: String): Single<AutodetectStatus> {
        return restClient.getServices().getAutodetectStatus(pairingId, detectionId)
                .map {
                    // Unknown status values are treated as an error
                    when {
                        // Matching ignores case, so "busy" yields BUSY, while a null status
                        // matches nothing and falls to ERROR.
                        AutodetectStatus.BUSY.name.equals(it.status, true) -> AutodetectStatus.BUSY
                        AutodetectStatus.TIMEOUT.name.equals(it.status, true) -> AutodetectStatus.TIMEOUT
                        AutodetectStatus.SUCCESS.name.equals(it.status, true) -> AutodetectStatus.SUCCESS
                        else -> AutodetectStatus.ERROR
                    }
                }
    }
}
