/*
 * Registers a dummy user for an app id and refreshes that user's token. The login server's reply
 * becomes a Session through SessionMapper, always with false as the second argument.
 */
package eu.jaltador.api.registration

import eu.jaltador.api.RestLoginClient
import eu.jaltador.api.mapper.SessionMapper
import eu.jaltador.common.entity.auth.Session
import eu.jaltador.usecase.gateway.register.DummyUserGateway

import io.reactivex.Single

import java.io.IOException

class RegisterDummyUserService(
    private val restLoginClient: RestLoginClient,
    private val sessionMapper: SessionMapper
) : DummyUserGateway {

    override fun registerDummyUser(appId: String): Single<Session> {
        return restLoginClient
            .services.registerDummyUser(RegisterDummyUserParams(appId))
            .map { sessionMapper.toEntity(it, false) }
    }

    @Throws(IOException::class)
    override fun refreshDummyUserToken(appId: String): Session? {
        // Runs the request blocking on the calling thread. Network failures throw IOException,
        // while an unsuccessful reply or an empty body returns null.
        val response = restLoginClient.services
            .refreshDummyUser(RegisterDummyUserParams(appId))
            .execute()

        val bodyDto = response.body()
        if (response.isSuccessful && bodyDto != null) {
            return sessionMapper.toEntity(bodyDto, false)
        }
        return null
    }
}
