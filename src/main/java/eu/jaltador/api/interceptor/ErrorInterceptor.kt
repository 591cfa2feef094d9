/*
 * Turns every unsuccessful HTTP response into a thrown JaltaDorException, and a failed host lookup
 * into one carrying NO_NETWORK_ERROR. Successful responses pass through untouched. The error body
 * is parsed as BasicJaltaDorResponse.
 */
package eu.jaltador.api.interceptor

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import eu.jaltador.api.BasicJaltaDorResponse
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.ErrorResponse
import java.io.IOException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/**
 * Класс для обрабоки ошибок.
 */
class ErrorInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val response: Response

        try {
            response = chain.proceed(chain.request())
            if (!response.isSuccessful) {

                var waError: BasicJaltaDorResponse? = null
                try {
                    // string() consumes the body, but the response is never returned on this path.
                    val bodyString = response.body()?.string()
                    if (TextUtils.isEmpty(bodyString)) {
                        // A missing or empty body gets UNKNOWN_EXCEPTION. The JsonSyntaxException
                        // handler below does not catch it.
                        throw JaltaDorException("", ErrorResponse(ErrorResponse.UNKNOWN_EXCEPTION, ""))
                    }
                    waError = Gson().fromJson(bodyString, BasicJaltaDorResponse::class.java)
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON leaves waError null and falls through to the
                    // UNKNOWN_EXCEPTION branch.
                    Timber.e(e, "error parsing BasicJaltaDorResponse")
                }

                // Only the first error entry is reported, and the HTTP reason phrase becomes the
                // exception message.
                if (waError != null && waError.errors != null && waError.errors.isNotEmpty()) {
                    throw JaltaDorException(response.message(),
                        ErrorResponse(waError.errors[0].errorCode, waError.errors[0].message)
                    )
                } else {
                    throw JaltaDorException("", ErrorResponse(ErrorResponse.UNKNOWN_EXCEPTION, ""))
                }
            }
            return response
        } catch (e: UnknownHostException) {
            // Only UnknownHostException is mapped here; other failures from proceed propagate as
            // they are.
            throw JaltaDorException("", ErrorResponse(ErrorResponse.NO_NETWORK_ERROR, ""))
        }
    }
}
