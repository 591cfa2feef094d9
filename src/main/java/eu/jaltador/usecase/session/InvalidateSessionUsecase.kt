/*
 * Overwrites the stored session's token with a fixed literal and saves the session back, leaving
 * its other fields as they are.
 */
package eu.jaltador.usecase.session

import eu.jaltador.usecase.storage.SessionStorage

class InvalidateSessionUsecase(
        private val sessionStorage: SessionStorage
) {

    fun execute() {
        val session = sessionStorage.getSession()
        // With no stored session there is nothing to change, so nothing is written.
        if (session != null) {
            session.token = "asdf"
            sessionStorage.setSession(session)
        }
    }
}
