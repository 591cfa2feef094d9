/*
 * Gateway that registers a user from a Google token, emitting a Session.
 */
package eu.jaltador.usecase.gateway.register

import eu.jaltador.common.entity.auth.Session
import io.reactivex.Single

interface GoogleRegistrationGateway {

    fun registerWithGoogle(googleToken: String): Single<Session>
}
