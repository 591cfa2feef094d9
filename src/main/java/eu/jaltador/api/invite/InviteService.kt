/*
 * Invites a user by email to a controller. It first resolves a pairing id from cid and hwId, then
 * posts the invitation, then maps the server reply to an InviteResponseEntity.
 */
package eu.jaltador.api.invite

import eu.jaltador.api.BasicJaltaDorResponse
import eu.jaltador.api.RestAuthClient
import eu.jaltador.common.entity.InviteResponseEntity
import eu.jaltador.usecase.gateway.InviteGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase
import io.reactivex.Single

class InviteService (
    private val restClient: RestAuthClient,
    private val pairingIdUsecase:GetPairingIdUsecase
    ) : InviteGateway {

    override fun inviteUser(email: String, cid: String, hwId: String):
            Single<InviteResponseEntity> {
          return pairingIdUsecase.execute(cid, hwId)
              .flatMap { pairingId ->
                  restClient.services.inviteUserToController(pairingId, InviteUserParams(email))
              }
              .map { resp:BasicJaltaDorResponse ->
                  if ( resp.status != "ok" || resp.errors.isNotEmpty()) {
                      InviteResponseEntity(false, resp.errors[0].message)
                  } else {
                      InviteResponseEntity(true, null)
                  }
              }
    }

}
