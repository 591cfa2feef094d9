/*
 * Declares the Retrofit endpoints used before a user session exists: email login, email
 * registration, dummy-user registration and social-provider token exchange. Each endpoint POSTs a
 * params object as the request body, and every one answers with RegisterResponse.
 */
package eu.jaltador.api

import eu.jaltador.api.login.LoginWithEmailParams
import eu.jaltador.api.registration.RegisterDummyUserParams
import eu.jaltador.api.registration.RegisterResponse
import eu.jaltador.api.registration.email.RegisterWithEmailParams
import eu.jaltador.api.registration.social.RegisterSocialParams

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface RestLoginServices {

    @POST("login")
    fun loginUserWithEmail(@Body request: LoginWithEmailParams): Single<RegisterResponse>

    @POST("register")
    fun registerUserWithEmail(@Body request: RegisterWithEmailParams): Single<RegisterResponse>

    @POST("register/dummy")
    fun registerDummyUser(@Body request: RegisterDummyUserParams): Single<RegisterResponse>

    /**
     * This hits the same path with the same body as registerDummyUser, but it returns a Call, so
     * the caller can execute it synchronously or enqueue it rather than subscribe to a Single.
     */
    @POST("register/dummy")
    fun refreshDummyUser(@Body request: RegisterDummyUserParams): Call<RegisterResponse>

    /**
     * The provider argument fills the path segment, so provider "p" posts to social/p/token.
     */
    @POST("social/{provider}/token")
    fun registerUserWithSocial(
        @Path("provider") provider: String,
        @Body request: RegisterSocialParams
    ): Single<RegisterResponse>
}
