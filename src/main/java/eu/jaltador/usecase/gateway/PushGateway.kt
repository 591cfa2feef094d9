/*
 * Declares registering and removing a controller's push token, each answered with a Boolean.
 */
package eu.jaltador.usecase.gateway

import io.reactivex.Single

interface PushGateway {
    fun registerPushToken(cid: String, hwId: String, token: String): Single<Boolean>
    fun unregisterPushToken(cid: String, hwId: String): Single<Boolean>
}
