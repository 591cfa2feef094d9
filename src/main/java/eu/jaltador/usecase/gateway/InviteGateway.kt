/*
 * Declares the request that invites a user by email to one controller.
 */
package eu.jaltador.usecase.gateway

import eu.jaltador.common.entity.InviteResponseEntity
import io.reactivex.Single

interface InviteGateway {
    fun inviteUser(email: String, cid: String, hwId: String): Single<InviteResponseEntity>
}
