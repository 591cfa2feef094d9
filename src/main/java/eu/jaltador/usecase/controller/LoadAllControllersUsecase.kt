/*
 * Defers the synchronous controller load of the commandable use case into a Single. The sortByName
 * flag is passed on unchanged.
 */
package eu.jaltador.usecase.controller

import eu.jaltador.common.entity.Controller
import eu.jaltador.usecase.commandable.CommandableUsecase

import io.reactivex.Single

class LoadAllControllersUsecase(
    private val commandableUsecase: CommandableUsecase) {
    fun execute(sortByName: Boolean): Single<List<Controller>> {
        return Single.fromCallable { commandableUsecase.loadAllControllersSync(sortByName) }
    }
}
