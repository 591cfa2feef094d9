/*
 * Forwards a controller sync request unchanged to the gateway and returns the gateway's Single,
 * which yields the resulting sync parameters.
 */
package eu.jaltador.usecase.sync

import eu.jaltador.common.entity.sync.SyncParametersViewObject
import eu.jaltador.usecase.gateway.sync.SyncControllerGateway

import io.reactivex.Single

class SyncControllerUsecase(
        val gateway: SyncControllerGateway
) {
    fun syncController(cid: String, hwId: String, syncControllerParams: SyncParametersViewObject): Single<SyncParametersViewObject> {
        return gateway.syncController(cid, hwId, syncControllerParams)
    }
}
