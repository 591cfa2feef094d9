/*
 * Asks the auth REST service to resend a verification email and reduces its reply to a Boolean for
 * the verification gateway.
 */
package eu.jaltador.api.login

import eu.jaltador.api.RestAuthClient
import eu.jaltador.usecase.gateway.VerificationGateway

import io.reactivex.Single

class EmailVerificationService(
    private val restAuthClient: RestAuthClient
) : VerificationGateway {
    /**
     * True only when status equals exactly "ok" and the error list is empty; a failed request
     * surfaces as a Single error, not false.
     */
    override fun resendVerificationEmail(email: String): Single<Boolean> =
        restAuthClient.services.resendEmailVerification(EmailVerificationParams(email = email))
            .map { response ->
                response.status == OK &&
                        response.errors.isEmpty()
            }

    private companion object {
        const val OK = "ok"
    }
}
