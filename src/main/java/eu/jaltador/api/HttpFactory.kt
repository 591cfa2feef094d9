/*
 * Factory functions for the HTTP stack. They provide an on-disk response cache, a body-level
 * logging interceptor, an OkHttp client with timeouts, an optional cache and interceptors, and a
 * Retrofit instance. The Retrofit instance decodes bodies with Gson and returns RxJava 2 types.
 * Callers build the client first and then pass it to createRetrofit.
 */
package eu.jaltador.api

import android.content.Context
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 50 * 1024 * 1024 = 52,428,800 bytes.
 */
private const val DISK_CACHE_SIZE = 50L * 1024L * 1024L // 50 MiB
/**
 * Milliseconds, because createHttpClient applies timeouts with TimeUnit.MILLISECONDS.
 */
private const val DEFAULT_TIMEOUT = 30000L // 30 seconds

/**
 * Files go under an http subdirectory of the app's cache directory.
 */
fun createHttpDiskCache(context: Context): Cache = Cache(File(context.cacheDir, "http"), DISK_CACHE_SIZE)

fun createLoggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor().apply {
        // BODY logs request and response headers and full bodies.
        level = HttpLoggingInterceptor.Level.BODY
    }
}

fun createHttpClient(cache: Cache? = null,
                     connectTimeout: Long = DEFAULT_TIMEOUT,
                     readTimeout: Long = DEFAULT_TIMEOUT,
                     vararg interceptors: Interceptor?): OkHttpClient {

    val builder = OkHttpClient.Builder()

    builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
    builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS)

    // With a null cache, responses are not cached to disk.
    if (cache != null) {
        builder.cache(cache)
    }

    // Null entries are skipped. The others are added as application interceptors in array order,
    // which is the order they run on each request.
    interceptors.forEach {
        if (it != null) {
            builder.addInterceptor(it)
        }
    }

    return builder.build()
}

/**
 * Relative endpoint paths such as "pairings" resolve against baseUrl, which Retrofit requires to
 * end with "/".
 */
fun createRetrofit(baseUrl: String,
                   httpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
