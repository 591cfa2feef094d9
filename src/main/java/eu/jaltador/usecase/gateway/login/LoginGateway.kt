/*
 * Gateway that logs a user in by email and password, emitting a Session.
 */
package eu.jaltador.usecase.gateway.login

import eu.jaltador.common.entity.auth.Session
import io.reactivex.Single

interface LoginGateway {

    fun loginWithEmail(email: String, password: String): Single<Session>
}
