/*
 * Registers a user by email and password through the gateway, stores the returned session, and
 * emits whether that session is valid.
 */
package eu.jaltador.usecase.registration

import eu.jaltador.usecase.gateway.register.EmailRegistrationGateway
import eu.jaltador.usecase.storage.SessionStorage
import io.reactivex.Single

class EmailRegistrationUsecase(
        private val gw: EmailRegistrationGateway,
        private val storage: SessionStorage
) {

    fun registerUserWithEmail(email: String, firstName: String?, lastName: String?, password: String, passwordConfirmation: String): Single<Boolean> {
        return gw.registerUser(email, firstName, lastName, password, passwordConfirmation)
                .map { session ->
                    storage.setSession(session)
                    session.valid
                }
    }
}
