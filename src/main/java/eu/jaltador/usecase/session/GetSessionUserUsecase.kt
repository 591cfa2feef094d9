/*
 * Reads the user from the stored session, returning null when no session is stored.
 */
package eu.jaltador.usecase.session

import eu.jaltador.common.entity.auth.User
import eu.jaltador.usecase.storage.SessionStorage

class GetSessionUserUsecase(
        private val sessionStorage: SessionStorage
) {

    fun execute(): User? {
        return sessionStorage.getSession()?.user
    }
}
