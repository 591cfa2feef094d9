/*
 * Registers a user through Google or Facebook: both methods wrap the given token in
 * RegisterSocialParams and send it to one social registration call. They differ only in the
 * provider name, and each maps the reply to a Session with the flag true.
 */
package eu.jaltador.api.registration.social

import eu.jaltador.api.RestLoginClient
import eu.jaltador.api.mapper.SessionMapper
import eu.jaltador.common.entity.auth.Session
import eu.jaltador.usecase.gateway.register.FacebookRegistrationGateway
import eu.jaltador.usecase.gateway.register.GoogleRegistrationGateway

import io.reactivex.Single

class SocialRegistrationService(
        private val restLoginClient: RestLoginClient,
        private val sessionMapper: SessionMapper
) : GoogleRegistrationGateway, FacebookRegistrationGateway {

    /**
     * Provider names are sent as the first argument of the social registration call, so a Google
     * registration sends "google" and a Facebook one sends "facebook".
     */
    companion object {
        const val PROVIDER_GOOGLE = "google"
        const val PROVIDER_FB = "facebook"
    }

    override fun registerWithGoogle(googleToken: String): Single<Session> {
        return restLoginClient.services
                .registerUserWithSocial(PROVIDER_GOOGLE, RegisterSocialParams(googleToken))
                .map { sessionMapper.toEntity(it, true) }
    }

    override fun registerWithFacebook(accessToken: String): Single<Session> {
        return restLoginClient.services
                .registerUserWithSocial(PROVIDER_FB, RegisterSocialParams(accessToken))
                .map { sessionMapper.toEntity(it, true) }
    }
}
