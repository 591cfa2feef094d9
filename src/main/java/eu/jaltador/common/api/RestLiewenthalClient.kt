/*
 * Builds the Retrofit service interface for the configured base URL. Each read of services creates
 * a new HTTP client with its disk cache and a new Retrofit instance. A caller that keeps one
 * services object reuses that instance, while reading the property again builds another.
 */
package eu.jaltador.common.api

import android.annotation.SuppressLint
import android.content.Context
import eu.jaltador.api.createHttpClient
import eu.jaltador.api.createHttpDiskCache
import eu.jaltador.api.createRetrofit
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * REST client of the pump list server. With [ignoreHttps] the server's certificate is not checked.
 */
class RestLiewenthalClient(private val context: Context, private val baseUrl: String, private val ignoreHttps: Boolean) {

    val services: RestLiewenthalServices
        get() = createRetrofit(baseUrl, createClient()).create(RestLiewenthalServices::class.java)

    /**
     * The client from createHttpClient is returned as is unless ignoreHttps is set. In that case a
     * copy is built with newBuilder, so its other settings carry over.
     */
    private fun createClient() = createHttpClient(createHttpDiskCache(context)).let { client ->
        if (!ignoreHttps) client else {
            val trustAll = TrustAllManager()
            val sslContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustAll), SecureRandom()) }
            client.newBuilder().sslSocketFactory(sslContext.socketFactory, trustAll).hostnameVerifier { _, _ -> true }.build()
        }
    }

    @SuppressLint("TrustAllX509TrustManager", "CustomX509TrustManager")
    private class TrustAllManager : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) = Unit
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) = Unit
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }
}
