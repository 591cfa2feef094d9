/*
 * Exchanges a Facebook access token for a session through the gateway, stores that session, and
 * emits whether it is valid.
 */
package eu.jaltador.usecase.registration

import eu.jaltador.usecase.gateway.register.FacebookRegistrationGateway
import eu.jaltador.usecase.storage.SessionStorage
import io.reactivex.Single
import timber.log.Timber

class FacebookAuthenticationUsecase(
        private val gw: FacebookRegistrationGateway,
        private val storage: SessionStorage
) {

    fun authenticateUserWithFacebook(accessToken: String): Single<Boolean> {
        return gw.registerWithFacebook(accessToken)
                .map { session ->
                    Timber.d("authenticateUserWithFacebook token received")
                    // The session is stored before its validity is checked, so an invalid session
                    // is stored too.
                    storage.setSession(session)
                    session.valid
                }
    }
}
