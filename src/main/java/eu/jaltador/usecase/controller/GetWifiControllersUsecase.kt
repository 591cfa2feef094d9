/*
 * Loads WiFi controller records from the database wrapper and converts each one with ControllerDAO
 * into a Controller. Loading waits until the returned Single is subscribed.
 */
package eu.jaltador.usecase.controller

import eu.jaltador.common.entity.Controller
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.entity.controller.ControllerDAO

import io.reactivex.Single

class GetWifiControllersUsecase(private val databaseWrapper: DatabaseWrapper) {

    fun execute(): Single<List<Controller>> {
        return Single.fromCallable { databaseWrapper.loadWifiControllers().map {ControllerDAO.controllerDaoToController(it) } }
    }
}
