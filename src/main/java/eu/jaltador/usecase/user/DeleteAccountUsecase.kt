/*
 * Deletes the account remotely, then removes the registered user's Wi-Fi controllers and clears
 * the session token, all as one Completable.
 */
package eu.jaltador.usecase.user

import eu.jaltador.usecase.controller.DeleteRegisteredUserWifiControllersUsecase
import eu.jaltador.usecase.gateway.user.DeleteAccountGateway
import eu.jaltador.usecase.session.DeleteSessionUsecase

import io.reactivex.Completable

import timber.log.Timber

class DeleteAccountUsecase (
        private val deleteSessionUsecase: DeleteSessionUsecase,
        private val deleteAccountGateway: DeleteAccountGateway,
        private val deleteWifiControllersUsecase: DeleteRegisteredUserWifiControllersUsecase
){

    fun execute() : Completable {
        Timber.d("execute")

        // Local cleanup runs only after the gateway completes, and a gateway error skips both
        // later steps. fromCallable defers each step until the chain is subscribed to.
        return deleteAccountGateway.deleteAccount()
                .andThen(Completable.fromCallable { deleteWifiControllersUsecase.execute() })
                .andThen(Completable.fromCallable {  deleteSessionUsecase.execute() })
    }

}
