/*
 * Declares the request that starts a password reset for an email address.
 */
package eu.jaltador.usecase.gateway

import eu.jaltador.common.entity.ResetPasswordResponseEntity
import io.reactivex.Single

interface ResetPasswordGateway {
    fun resetPassword(email: String): Single<ResetPasswordResponseEntity>
}
