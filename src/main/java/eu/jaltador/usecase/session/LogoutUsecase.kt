/*
 * Logs the user out by deleting the stored session token.
 */
package eu.jaltador.usecase.session

class LogoutUsecase(
        private val deleteSessionUsecase: DeleteSessionUsecase
) {

    fun execute() {
        deleteSessionUsecase.execute()
    }
}
