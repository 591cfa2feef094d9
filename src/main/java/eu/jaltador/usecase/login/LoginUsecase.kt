/*
 * Logs in by email, stores the returned Session in SessionStorage, then emits whether that session
 * is valid.
 */
package eu.jaltador.usecase.login

import eu.jaltador.usecase.gateway.login.LoginGateway
import eu.jaltador.usecase.storage.SessionStorage
import io.reactivex.Single

class LoginUsecase(private val gw: LoginGateway, private val storage: SessionStorage) {

    fun logInUserWithEmail(email: String, password: String): Single<Boolean> =
            gw.loginWithEmail(email, password)
                    .map<Boolean> {
                        // The session is stored even when it is not valid; the caller only
                        // receives the flag.
                        storage.setSession(it)
                        it.valid
                    }
}
