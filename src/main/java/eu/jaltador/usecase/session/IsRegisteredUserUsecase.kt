/*
 * Reports whether the stored session belongs to a registered user, with a missing session counting
 * as false.
 */
package eu.jaltador.usecase.session

import eu.jaltador.usecase.storage.SessionStorage

class IsRegisteredUserUsecase(
        private val sessionStorage: SessionStorage
) {

    fun execute(): Boolean {
        return sessionStorage.getSession()?.registeredUser ?: false
    }
}
