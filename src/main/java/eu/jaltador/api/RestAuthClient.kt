/*
 * Builds the RestAuthServices Retrofit service on an OkHttp client. The client runs
 * ErrorInterceptor, then the given AuthInterceptor, then (in debug builds only) body logging, and
 * uses the shared disk cache. Each call to getServices or to the services property builds a new
 * client and Retrofit instance.
 */
package eu.jaltador.api

import android.content.Context
import eu.jaltador.api.interceptor.AuthInterceptor
import eu.jaltador.api.interceptor.ErrorInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class RestAuthClient(private val context: Context, private val baseUrl: String, private val debugBuildVariant: Boolean,
                     private val authInterceptor: AuthInterceptor) {

    private fun createClient(): OkHttpClient {
        val interceptors = mutableListOf<Interceptor>(ErrorInterceptor(), authInterceptor)

        if (debugBuildVariant) {
            // only add logging interceptors for debug builds
            interceptors.add(createLoggingInterceptor())
        }

        val cache = createHttpDiskCache(context)
        // The spread operator is needed because interceptors is a vararg that follows defaulted
        // parameters.
        return createHttpClient(cache = cache, interceptors = *interceptors.toTypedArray())
    }

    fun getServices(): RestAuthServices = createRetrofit(baseUrl, createClient()).create(RestAuthServices::class.java)!!

    val services: RestAuthServices @JvmName("services") get() = getServices()
}
