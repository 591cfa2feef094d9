/*
 * Builds the login and registration Retrofit service on an OkHttp client with an error
 * interceptor, a debug-only logging interceptor and a disk cache. Nothing is cached in the object,
 * so every call rebuilds the client and the Retrofit instance.
 */
package eu.jaltador.api

import android.content.Context

import eu.jaltador.api.interceptor.ErrorInterceptor

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class RestLoginClient(private val context: Context, private val BASE_URL: String, private val debugBuildVariant: Boolean) {

    private fun createClient(): OkHttpClient {

        // ErrorInterceptor goes in first, so the logging interceptor is always placed after it in
        // the list.
        val interceptors = mutableListOf<Interceptor>(ErrorInterceptor())

        if (debugBuildVariant) {
            interceptors.add(createLoggingInterceptor())
        }

        val cache: Cache? = createHttpDiskCache(context)

        // timeouts keep their defaults
        return createHttpClient(cache, interceptors = *interceptors.toTypedArray())
    }

    fun getServices(): RestLoginServices {
        return createRetrofit(BASE_URL, createClient()).create(RestLoginServices::class.java)
    }

    val services: RestLoginServices @JvmName("services") get() = getServices()
}
