/*
 * Declares the request that resends the verification email to an address.
 */
package eu.jaltador.usecase.gateway

import io.reactivex.Single

interface VerificationGateway {
    fun resendVerificationEmail(email: String): Single<Boolean>
}
