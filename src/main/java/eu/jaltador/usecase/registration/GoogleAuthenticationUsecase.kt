/*
 * Exchanges a Google token for a session through the gateway, stores that session, and emits its
 * validity flag.
 */
package eu.jaltador.usecase.registration

import eu.jaltador.usecase.gateway.register.GoogleRegistrationGateway
import eu.jaltador.usecase.storage.SessionStorage
import io.reactivex.Single
import timber.log.Timber

class GoogleAuthenticationUsecase(
        private val gw: GoogleRegistrationGateway,
        private val storage: SessionStorage
) {

    fun authenticateUserWithGoogle(googleToken: String): Single<Boolean> {
        return gw.registerWithGoogle(googleToken)
                .map { session ->
                    Timber.d("authenticateUserWithGoogle token received")
                    // This runs on whatever thread delivers the gateway result, because no
                    // scheduler is set here.
                    storage.setSession(session)
                    session.valid
                }
    }
}
