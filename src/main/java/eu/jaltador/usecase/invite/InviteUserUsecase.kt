/*
 * Invites a user by email to the controller given by cid and hwId, passing straight through to
 * InviteGateway.
 */
package eu.jaltador.usecase.invite

import eu.jaltador.common.entity.InviteResponseEntity
import eu.jaltador.usecase.gateway.InviteGateway
import io.reactivex.Single

class InviteUserUsecase(val gw: InviteGateway) {

    fun inviteUser(email: String, cid: String, hwId: String): Single<InviteResponseEntity> {
        return gw.inviteUser(email, cid, hwId)
    }
}
