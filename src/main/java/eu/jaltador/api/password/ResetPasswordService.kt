/*
 * Adapts the auth REST client's password-reset call to ResetPasswordGateway by mapping each reply
 * to a success flag plus an optional error message.
 */
package eu.jaltador.api.password

import eu.jaltador.api.RestAuthClient
import eu.jaltador.common.entity.ResetPasswordResponseEntity
import eu.jaltador.usecase.gateway.ResetPasswordGateway
import io.reactivex.Single

class ResetPasswordService(private val restClient: RestAuthClient) : ResetPasswordGateway {
    override fun resetPassword(email: String): Single<ResetPasswordResponseEntity> {
        return restClient.services.resetPassword(ResetPasswordParams(email)).map { resp ->
            if (resp.status == "ok" && resp.errors.isEmpty()) {
                ResetPasswordResponseEntity(true, null)
            } else {
                // report the first error message, if any
                ResetPasswordResponseEntity(false, resp.errors.firstOrNull()?.message)
            }
        }
    }
}
