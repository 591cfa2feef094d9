/*
 * Forwards a password reset request for an email address to the gateway and returns the gateway's
 * response unchanged.
 */
package eu.jaltador.usecase.password

import eu.jaltador.common.entity.ResetPasswordResponseEntity
import eu.jaltador.usecase.gateway.ResetPasswordGateway

import io.reactivex.Single

class ResetPasswordUsecase(val gw: ResetPasswordGateway) {

    fun resetPassword(email: String): Single<ResetPasswordResponseEntity> {
        return gw.resetPassword(email)
    }
}
