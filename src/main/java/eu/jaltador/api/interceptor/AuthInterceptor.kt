/*
 * Attaches the stored session token as a Bearer Authorization header to each request and handles
 * 401 replies. For a registered session it clears the token, posts a session-expired event on the
 * main thread and returns the 401. For other sessions it refreshes the dummy-user token through
 * TokenRefreshMonitor, so threads hitting 401 together share one refresh, and then retries the
 * request once with the new token.
 */
package eu.jaltador.api.interceptor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import eu.jaltador.common.event.SessionExpiredEvent
import eu.jaltador.common.util.CommonSharedPrefsHelper
import eu.jaltador.usecase.gateway.register.DummyUserGateway
import eu.jaltador.usecase.storage.SessionStorage
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class AuthInterceptor(
    val context: Context,
    private val sessionStorage: SessionStorage,
    private val dummyUserGateway: DummyUserGateway,
    val debug: Boolean
) : Interceptor {

    /**
     * Main-thread handler, so EventBus subscribers get the expiry event on the UI thread and not
     * on the OkHttp thread that saw the 401.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = addSessionHeaderIfAvailable(chain.request())

        val response = chain.proceed(originalRequest)

        if (response.code()  == 401) {
            // Registered sessions end with a notification. Other sessions try a refresh, and the
            // original 401 is returned when no retry is made.
            return if (isRegisteredUser()) {
                notifySessionExpired()
                response
            } else {
                makeTokenRefresh(originalRequest, chain, response)
                    ?: response
            }
        }
        return response
    }

    private fun makeTokenRefresh(request: Request, chain: Interceptor.Chain, response: Response): Response? {
        // Threads that arrive while another refresh is in progress wait up to 10 seconds instead
        // of refreshing again. Afterwards each one reads whatever token storage now holds.
        TokenRefreshMonitor.refreshToken { refreshToken() }

        // A failed refresh clears the token, so an empty token here means no retry.
        return if (sessionToken.isNullOrEmpty()) {
            Timber.d("makeTokenRefresh invalid token, skip retrying original request ${chain.request()}")
            null

        } else {
            Timber.d("makeTokenRefresh retrying original request ${chain.request()}")
            // The first response is closed to release its body and connection before the chain
            // proceeds a second time.
            response.close()
            val retryResponse = chain.proceed(addSessionHeaderIfAvailable(request))

            // A second 401 with a fresh token ends the session. The retry response is returned in
            // both branches.
            if (retryResponse.code() == 401) {
                Timber.d("Original request failed with new token")
                notifySessionExpired()
                retryResponse
            } else {
                retryResponse
            }
        }
    }

    private fun refreshToken(): Boolean {
        return try {
            // Stores a new dummy-user token keyed by the app UUID. Only IOException is caught, and
            // it clears the token so that makeTokenRefresh skips the retry.
            sessionStorage.setSession(
                dummyUserGateway.refreshDummyUserToken(CommonSharedPrefsHelper.getAppUuid(context)))
            true
        } catch (e: IOException) {
            Timber.e(e, "refresh token failed")
            Timber.d("refresh token failed")
            sessionStorage.clearToken()
            false
        }
    }

    private fun addSessionHeaderIfAvailable(originalRequest: Request): Request {

        // Storage is read again on every call, so the retry picks up the token written by the
        // refresh.
        val sessionToken = sessionToken

        // removeHeader before addHeader leaves exactly one Authorization header, replacing any
        // header set by the caller or by the first attempt.
        return if (TextUtils.isEmpty(sessionToken)) {
            originalRequest
        } else originalRequest
            .newBuilder()
            .removeHeader("Authorization")
            .addHeader("Authorization", "Bearer " + sessionToken!!)
            .build()
    }

    private fun notifySessionExpired() {
        sessionStorage.clearToken()
        uiHandler.post { EventBus.getDefault().post(SessionExpiredEvent()) }
    }

    private val sessionToken: String?
        get() {
            return sessionStorage.getSession()?.token
        }

    private fun isRegisteredUser(): Boolean {
        // A missing session counts as unregistered, so it goes down the refresh path.
        return sessionStorage.getSession()?.registeredUser ?: false
    }
}
