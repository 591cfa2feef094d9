/*
 * Implements DeleteAccountGateway by returning the Completable from
 * restAuthClient.services.deleteAccount() unchanged.
 */
package eu.jaltador.api.user

import eu.jaltador.api.RestAuthClient
import eu.jaltador.usecase.gateway.user.DeleteAccountGateway
import io.reactivex.Completable

class DeleteAccountService(private val restAuthClient: RestAuthClient) : DeleteAccountGateway {

    override fun deleteAccount(): Completable = restAuthClient.services.deleteAccount()
}
