/*
 * Gateway that registers a user by email, with optional first and last names, emitting the
 * resulting Session.
 */
package eu.jaltador.usecase.gateway.register

import eu.jaltador.common.entity.auth.Session
import io.reactivex.Single

interface EmailRegistrationGateway {

    fun registerUser(email: String,
                     firstName: String?,
                     lastName: String?,
                     password: String,
                     passwordConfirmation: String): Single<Session>
}
