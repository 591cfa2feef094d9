/*
 * Compares remote pairings with locally stored controllers for one user and builds the ordered
 * list of SyncAction values that ApplySyncActionsUsecase later runs. A first pass walks every
 * remote pairing and records its uniqueId in a shared set. A second pass walks the local
 * controllers and acts only on those that no remote pairing matched. Nothing is changed here
 * beyond building the returned list.
 */
package eu.jaltador.usecase.pairing.sync

import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.auth.User
import io.reactivex.Single
import timber.log.Timber

class CreateSyncActionsUsecase {

    /**
     * Only the values of remotePairings are read; each pairing's uniqueId is looked up as a key in
     * localControllers. The work runs on subscription, so each subscription builds a fresh list.
     */
    fun execute(
        user: User,
        remotePairings: Map<String, Pairing>,
        localControllers: Map<String, Controller>,
    ): Single<List<SyncAction>> = Single.fromCallable {
        val processedControllers = mutableSetOf<String>()
        val actions = mutableListOf<SyncAction>()

        Timber.d("syncControllers controllers=$localControllers pairings=$remotePairings user=$user")
        remotePairings.values.forEach { remotePairing ->
            processedControllers += remotePairing.uniqueId
            val localController = localControllers[remotePairing.uniqueId]
            when {
                localController == null -> {
                    Timber.i("CREATE NEW CONTROLLER pairing=$remotePairing")
                    actions += CreateNewController(remotePairing, user)
                }
                // A local controller is reused when it has no user, a dummy user, or already
                // belongs to this user's id.
                localController.isUserMissing || localController.isDummyUser ||
                    localController.accountUserId == user.id -> {
                    Timber.i("UPDATE EXISTING PAIRING controller=$localController pairing=$remotePairing")
                    actions += UpdateExistingControllerAndPairing(localController, remotePairing, user)
                }
                else -> {
                    Timber.i("REMOVE OTHER USER'S CONTROLLER AND CREATE NEW controller=$localController pairing=$remotePairing")
                    actions += DeletePairingAndController(localController)
                    actions += CreateNewController(remotePairing, user)
                }
            }
        }

        localControllers.values.forEach {
            when {
                // Controllers matched in the first pass were already handled there and get no
                // second action.
                it.uniqueId in processedControllers -> {
                    Timber.i("CONTROLLER ALREADY PROCESSED controller=$it")
                }
                // Branch order matters here. A dummy controller is moved only for a registered
                // user; with an unregistered user it falls through to the else branch and gets a
                // new pairing instead.
                it.isDummyUser && user.registeredUser -> {
                    Timber.i("CONTROLLER MOVE DUMMY PAIRING controller=$it user=$user")
                    actions += MoveDummyPairingToRegisteredUser(it, user)
                }
                // A controller that belongs to a real user but has no remote pairing is removed.
                !it.isUserMissing && !it.isDummyUser -> {
                    Timber.i("CONTROLLER REMOVE PAIRING controller=$it")
                    actions += DeletePairingAndController(it)
                }
                else -> {
                    Timber.i("CONTROLLER CREATE PAIRING controller=$it user=$user")
                    actions += CreateNewPairingForExistingController(it, user)
                }
            }
        }
        actions
    }
}
