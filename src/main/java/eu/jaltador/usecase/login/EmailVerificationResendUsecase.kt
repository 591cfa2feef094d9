/*
 * Asks VerificationGateway to resend the verification email and emits its Boolean result
 * unchanged.
 */
package eu.jaltador.usecase.login

import eu.jaltador.usecase.gateway.VerificationGateway
import io.reactivex.Single

class EmailVerificationResendUsecase(private val gw: VerificationGateway) {

    fun resendEmailVerification(email: String): Single<Boolean> =
            gw.resendVerificationEmail(email)
}
