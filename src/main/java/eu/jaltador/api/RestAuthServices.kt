/*
 * Retrofit interface for the endpoints served under the auth client's base URL. Pairing create,
 * link, update and list calls return PairingResponse. Resend verification, reset password, invite
 * and remove-self calls return the BasicJaltaDorResponse envelope. The {pairing} placeholder is
 * replaced with the given pairing id. Each Single issues its HTTP request only when subscribed and
 * emits the Gson-decoded body. A non-2xx status turns into an error unless an interceptor changes
 * the response first.
 */
package eu.jaltador.api

import eu.jaltador.api.invite.InviteUserParams
import eu.jaltador.api.login.EmailVerificationParams
import eu.jaltador.api.pairing.CreatePairingParams
import eu.jaltador.api.pairing.LinkDummyPairingParams
import eu.jaltador.api.pairing.UpdatePairingParams
import eu.jaltador.api.pairing.response.PairingResponse
import eu.jaltador.api.password.ResetPasswordParams
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface RestAuthServices {

    @POST("verification/resend")
    fun resendEmailVerification(
            @Body request: EmailVerificationParams
    ): Single<BasicJaltaDorResponse>


    @POST("password/email")
    fun resetPassword(
            @Body body: ResetPasswordParams
    ): Single<BasicJaltaDorResponse>

    @GET("pairings")
    fun getPairings(): Single<PairingResponse>

    @POST("pairings/{pairing}/invite")
    fun inviteUserToController(
            @Path("pairing") pairingId: String,
            @Body params: InviteUserParams
    ): Single<BasicJaltaDorResponse>

    @POST("pairings/{pairing}/from-dummy")
    fun linkDummyPairing(
            @Path("pairing") pairingId: String,
            @Body request: LinkDummyPairingParams
    ): Single<PairingResponse>

    @POST("pairings")
    fun createPairing(
            @Body request: CreatePairingParams
    ): Single<PairingResponse>

    @PATCH("pairings/{pairing}")
    fun updatePairing(
            @Path("pairing") pairingId: String,
            @Body request: UpdatePairingParams
    ): Single<PairingResponse>

    @DELETE("pairings/{pairing}/me")
    fun removeYourselfFromPairing(
            @Path("pairing") pairing: String
    ): Single<BasicJaltaDorResponse>

    /**
     * Completable completes on a 2xx response and discards any body.
     */
    @DELETE("me")
    fun deleteAccount(): Completable

}
