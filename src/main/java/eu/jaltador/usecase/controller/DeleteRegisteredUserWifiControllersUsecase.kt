/*
 * Logs the call, then deletes the registered user's WiFi controllers through storage, on the
 * caller's thread.
 */
package eu.jaltador.usecase.controller

import eu.jaltador.common.storage.ControllerStorage

import timber.log.Timber

class DeleteRegisteredUserWifiControllersUsecase(private val controllerStorage: ControllerStorage) {

    fun execute() {
        Timber.d("execute")
        controllerStorage.deleteRegisteredUserWifiControllers()
    }
}
