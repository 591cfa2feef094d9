/*
 * Logs a user in with email and password through the REST login client and turns the reply into a
 * Session via SessionMapper.
 */
package eu.jaltador.api.login

import eu.jaltador.api.RestLoginClient
import eu.jaltador.api.mapper.SessionMapper
import eu.jaltador.common.entity.auth.Session
import eu.jaltador.usecase.gateway.login.LoginGateway

import io.reactivex.Single

class LoginService(
    private val restLoginClient: RestLoginClient,
    private val sessionMapper: SessionMapper
) : LoginGateway {

    override fun loginWithEmail(email: String, password: String): Single<Session> {
        val loginParams = LoginWithEmailParams(email, password)
        // The reply is mapped with registeredUser set to true, and network or mapping errors pass
        // through the returned Single.
        return restLoginClient.services.loginUserWithEmail(loginParams)
            .map { response -> sessionMapper.toEntity(response, true) }
    }

}
