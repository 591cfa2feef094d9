/*
 * Gateway that registers a user from a Facebook access token.
 */
package eu.jaltador.usecase.gateway.register

import eu.jaltador.common.entity.auth.Session
import io.reactivex.Single

interface FacebookRegistrationGateway {

    fun registerWithFacebook(accessToken: String): Single<Session>
}
