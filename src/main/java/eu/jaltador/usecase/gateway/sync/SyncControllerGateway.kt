/*
 * Gateway that syncs a controller given by cid and hwid, emitting the parameters it returns.
 */
package eu.jaltador.usecase.gateway.sync

import eu.jaltador.common.entity.sync.SyncParametersViewObject
import io.reactivex.Single

interface SyncControllerGateway {

    fun syncController(cid: String, hwid: String, parameters: SyncParametersViewObject): Single<SyncParametersViewObject>
}
