/*
 * Registers a user through the gateway using the app UUID and stores the returned session.
 */
package eu.jaltador.usecase.registration

import eu.jaltador.usecase.gateway.register.DummyUserGateway
import eu.jaltador.usecase.storage.SessionStorage
import io.reactivex.Completable

class DummyUserUsecase(
        private val gw: DummyUserGateway,
        private val storage: SessionStorage,
        private val appUuidUsecase: GetAppUuidUsecase
) {

    fun registerDummyUser(): Completable {
        // doOnSuccess saves the session before ignoreElement reduces the result to bare completion
        // or error.
        return gw.registerDummyUser(appUuidUsecase.execute())
                .doOnSuccess { session -> storage.setSession(session) }
                .ignoreElement()
    }
}
