/*
 * Returns the user from the stored session, or null when no session is stored.
 */
package eu.jaltador.usecase.user

import eu.jaltador.common.entity.auth.User
import eu.jaltador.usecase.storage.SessionStorage

class UserUsecase(
        private val storage: SessionStorage
) {

    fun getUser(): User? {
        return storage.getSession()?.user
    }
}
