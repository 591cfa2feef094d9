package eu.jaltador.common.api

import android.content.Context
import eu.jaltador.api.createHttpClient
import eu.jaltador.api.createHttpDiskCache
import eu.jaltador.api.createRetrofit

/**
 * REST client of the pump list server. The server's certificate and host name are checked whatever [ignoreHttps] says.
 */
class RestLiewenthalClient(private val context: Context, private val baseUrl: String, private val ignoreHttps: Boolean) {

    val services: RestLiewenthalServices
        get() = createRetrofit(baseUrl, createClient()).create(RestLiewenthalServices::class.java)

    private fun createClient() = createHttpClient(createHttpDiskCache(context))
}
