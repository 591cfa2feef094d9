/*
 * Carries out a list of SyncAction values, such as those built by CreateSyncActionsUsecase, by
 * routing each subtype to the use case that performs it and merging the resulting Completables
 * into one. The five injected use cases are reached only through the private helpers, each of
 * which unpacks an action's fields into that use case's arguments. An error from one action's
 * Completable stays inside that action and does not stop the others.
 */
package eu.jaltador.usecase.pairing.sync

import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.auth.User
import eu.jaltador.usecase.controller.CreateNewLocalControllerAndPairingUsecase
import eu.jaltador.usecase.controller.DeleteLocalControllerAndPairingUsecase
import eu.jaltador.usecase.controller.UpdateControllerUserAndPairingUsecase
import eu.jaltador.usecase.pairing.CreateControllerPairingUseCase
import eu.jaltador.usecase.pairing.MoveDummyPairingToRegisteredUserUsecase
import io.reactivex.Completable
import io.reactivex.Observable
import timber.log.Timber

class ApplySyncActionsUsecase(
    private val createNewLocalControllerAndPairingUsecase: CreateNewLocalControllerAndPairingUsecase,
    private val deleteLocalControllerAndPairingUsecase: DeleteLocalControllerAndPairingUsecase,
    private val createControllerPairingUseCase: CreateControllerPairingUseCase,
    private val updateControllerUserAndPairingUsecase: UpdateControllerUserAndPairingUsecase,
    private val moveDummyPairingToRegisteredUser: MoveDummyPairingToRegisteredUserUsecase
) {

    /**
     * flatMapCompletable subscribes to each action's Completable as it is emitted, without waiting
     * for the previous one. Actions therefore start in list order but may overlap and finish in
     * any order. The result completes once all of them have completed, and at once for an empty
     * list.
     */
    fun execute(actions: List<SyncAction>) = Observable.fromIterable(actions)
        .flatMapCompletable {
            // The when is an expression over the sealed SyncAction, so the compiler requires a
            // branch for every subtype. Adding a new action class fails to compile until it is
            // routed here.
            when (it) {
                is CreateNewController -> createNewController(it)
                is DeletePairingAndController -> deletePairingAndController(it)
                is UpdateExistingControllerAndPairing -> updateExistingPairing(it)
                is CreateNewPairingForExistingController -> createNewPairing(it)
                is MoveDummyPairingToRegisteredUser -> moveDummyPairing(it)
            // a failing action is logged and skipped so the remaining actions still run
            }.doOnError { Timber.e(it, "execute onErrorResumeNext") }.onErrorComplete()
        }

    private fun createNewController(action: CreateNewController) =
        createNewLocalControllerAndPairingUsecase.execute(action.pairing, action.user)

    private fun deletePairingAndController(action: DeletePairingAndController) =
        deleteLocalControllerAndPairingUsecase.execute(action.controller)

    private fun updateExistingPairing(action: UpdateExistingControllerAndPairing) =
        updateControllerUserAndPairingUsecase.execute(action.controller, action.pairing, action.user)

    /**
     * ignoreElement drops the value this use case emits, so this branch has the same Completable
     * type as the others.
     */
    private fun createNewPairing(action: CreateNewPairingForExistingController) =
        createControllerPairingUseCase.execute(action.controller, action.user).ignoreElement()

    /**
     * The controller's current pairingId is passed as the pairing to move to the registered user.
     */
    private fun moveDummyPairing(action: MoveDummyPairingToRegisteredUser) =
        moveDummyPairingToRegisteredUser.execute(
            action.controller,
            action.user,
            action.controller.pairingId
        )
}
