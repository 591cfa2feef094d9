/*
 * Gateway that registers a dummy user for an app id or refreshes its token synchronously, possibly
 * returning null.
 */
package eu.jaltador.usecase.gateway.register

import eu.jaltador.common.entity.auth.Session
import io.reactivex.Single
import java.io.IOException

interface DummyUserGateway {
    fun registerDummyUser(appId: String): Single<Session>

    @Throws(IOException::class)
    fun refreshDummyUserToken(appId: String): Session?
}
