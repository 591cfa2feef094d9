/*
 * Clears the stored session token through the injected storage, logging each call at debug level.
 */
package eu.jaltador.usecase.session

import eu.jaltador.usecase.storage.SessionStorage

import timber.log.Timber

class DeleteSessionUsecase(
        private val sessionStorage: SessionStorage
) {

    fun execute(){
        Timber.d("execute")
        sessionStorage.clearToken()
    }
}
