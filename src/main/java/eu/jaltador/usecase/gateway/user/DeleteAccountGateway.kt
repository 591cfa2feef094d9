/*
 * Gateway that deletes the account, completing without a value.
 */
package eu.jaltador.usecase.gateway.user

import io.reactivex.Completable

interface DeleteAccountGateway {

    fun deleteAccount(): Completable
}
