/*
 * Declares one request whose cid may be null, answered with a string.
 */
package eu.jaltador.usecase.gateway

import io.reactivex.Single

interface IFTTTGateway {
    fun getIFTTT(cid: String?, hwId: String): Single<String>
}
