/*
 * Registers a user by email by packing the five form fields into RegisterWithEmailParams and
 * sending them through the REST client's email registration call, then mapping the reply to a
 * Session.
 */
package eu.jaltador.api.registration.email

import eu.jaltador.api.RestLoginClient
import eu.jaltador.api.mapper.SessionMapper
import eu.jaltador.common.entity.auth.Session
import eu.jaltador.usecase.gateway.register.EmailRegistrationGateway

import io.reactivex.Single

class EmailRegistrationService(
        private val restLoginClient: RestLoginClient,
        private val sessionMapper: SessionMapper
) : EmailRegistrationGateway {
    override fun registerUser(
            email: String,
            firstName: String?,
            lastName: String?,
            password: String,
            passwordConfirmation: String
    ): Single<Session> {
        // Every reply goes to the mapper with the flag true; a failed request skips map and
        // reaches the subscriber as an error.
        return restLoginClient.services
                .registerUserWithEmail(RegisterWithEmailParams(email, firstName, lastName, password, passwordConfirmation))
                .map { sessionMapper.toEntity(it, true) }
    }
}
