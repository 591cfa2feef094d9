/*
 * Syncs the session user's pairings with the Wi-Fi controllers, then returns what storage holds.
 * It reads the user, fetches the unique pairings and the controllers keyed by uniqueId, and builds
 * a list of SyncAction values from them. It then applies that list. Only after the apply step
 * completes does it read the stored commandables and configurations.
 */
package eu.jaltador.usecase.pairing.sync

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.auth.User
import eu.jaltador.common.storage.ControllerStorage
import eu.jaltador.usecase.controller.GetWifiControllersUsecase
import eu.jaltador.usecase.pairing.GetUniquePairingsUsecase
import eu.jaltador.usecase.session.GetSessionUserUsecase

import io.reactivex.Single

import timber.log.Timber

class SyncPairingsUsecase(private val sessionUserUsecase: GetSessionUserUsecase,
                          private val pairingsUsecase: GetUniquePairingsUsecase,
                          private val getWifiControllersUsecase: GetWifiControllersUsecase,
                          private val createSyncActionsUsecase: CreateSyncActionsUsecase,
                          private val applySyncActionsUsecase: ApplySyncActionsUsecase,
                          private val controllerStorage: ControllerStorage
    ) {

    data class Result(val commandables: ArrayList<Commandable>?, val configurations: ArrayList<Conf>?)

    fun execute(): Single<Result> {
        /**
         * With no session user, this returns an error Single at once, and no pairings or
         * controllers are fetched.
         */
        val currentUser = sessionUserUsecase.execute() ?: return Single.error(JaltaDorException("User not found"))

        return pairingsUsecase.execute()
                .flatMap { pairings -> createSyncActions(currentUser, pairings) }
                .map { actions ->
                    Timber.e("actions=$actions")

                    actions
                }
                .flatMapCompletable(applySyncActionsUsecase::execute)
                .andThen(loadAllCommandables())
    }

    private fun createSyncActions(currentUser: User, pairings: Map<String, Pairing>): Single<List<SyncAction>> {
        return getWifiControllersUsecase.execute()
                .flatMap { controllers ->
                    createSyncActionsUsecase.execute(currentUser, pairings, createControllersMap(controllers))
                }
    }

    private fun loadAllCommandables(): Single<Result> {
        // fromCallable defers the storage read until subscription, after the apply step, so the
        // read reflects the applied actions.
        return Single.fromCallable {
            val pair = controllerStorage.loadUserCommandablesAndConfs()
            Result(pair.first, pair.second)
        }
    }

    /**
     * An empty controller list gives an empty map; if two controllers share a uniqueId, the later
     * one in the list wins.
     */
    private fun createControllersMap(controllers: List<Controller>): Map<String, Controller> {
        val map = mutableMapOf<String, Controller>()

        for (controller in controllers) {
            map[controller.uniqueId] = controller
        }

        return map
    }
}
