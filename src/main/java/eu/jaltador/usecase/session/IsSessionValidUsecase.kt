/*
 * Reports the stored session's valid flag, treating a missing session as invalid.
 */
package eu.jaltador.usecase.session

import eu.jaltador.usecase.storage.SessionStorage

class IsSessionValidUsecase(
        private val sessionStorage: SessionStorage
) {

    fun execute(): Boolean {
        return sessionStorage.getSession()?.valid ?: false
    }
}
