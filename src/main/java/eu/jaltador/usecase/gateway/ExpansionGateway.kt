/*
 * Declares the request for a controller's expansions, answered as a Single list.
 */
package eu.jaltador.usecase.gateway

import eu.jaltador.common.entity.Expansion
import io.reactivex.Single

interface ExpansionGateway {
    fun getExpansionsList(cid: String, hwId: String): Single<List<Expansion>>
}
