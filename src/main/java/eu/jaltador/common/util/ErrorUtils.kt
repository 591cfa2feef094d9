/*
 * Turns server error responses, app exceptions and throwables into user-facing message strings. It
 * chooses between string resources, the server's own text and a caller-supplied generic message
 * with details appended.
 */
package eu.jaltador.common.util

import android.content.Context
import android.text.TextUtils
import eu.jaltador.common.R
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.ErrorResponse
import java.net.ProtocolException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.security.cert.CertificateException

object ErrorUtils {

    /**
     * A null response gives the generic resource, and a non-empty errorMessage is returned as is.
     * Only an empty message falls through to the choice by errorCode.
     */
    fun getErrorMessage(context: Context, error: ErrorResponse?): String {
        if(error == null) {
            return context.getString(R.string.err_something_went_wrong)
        } else if(error.errorMessage.isNotEmpty()) {
            return error.errorMessage
        }

        return when (error.errorCode) {
            ErrorResponse.NO_NETWORK_ERROR -> context.getString(R.string.err_no_wifi_network)
            ErrorResponse.UNKNOWN_EXCEPTION -> context.getString(R.string.err_something_went_wrong)
            else -> context.getString(R.string.err_something_went_wrong)
        }
    }

    fun getErrorMessage(context: Context, genericMessage: String, jaltaDorError: JaltaDorException): String {
        var errorMessage = genericMessage
        // A network issue replaces the text entirely. Otherwise the details go two newlines below
        // it, so "Saving failed" with "Timeout" gives "Saving failed\n\nTimeout".
        if (jaltaDorError.isNetworkIssue()) {
            errorMessage = context.getString(R.string.err_failed_to_connect_to_server)
        } else if (!TextUtils.isEmpty(jaltaDorError.errorMessage)) {
            errorMessage = "$genericMessage\n\n${jaltaDorError.errorMessage}"
        }
        return errorMessage
    }

    /**
     * A null throwable, or one that is not an internet issue and has an empty localized message,
     * returns genericMessage unchanged.
     */
    fun getErrorMessage(context: Context, genericMessage: String, throwable: Throwable?): String {
        var errorMessage = genericMessage
        if (throwable != null && isInternetIssue(throwable)) {
            errorMessage = context.getString(R.string.err_failed_to_connect_to_server)
        } else if (throwable != null && !TextUtils.isEmpty(throwable.localizedMessage)) {
            errorMessage = "$genericMessage\n\n${throwable.localizedMessage}"
        }
        return errorMessage
    }

    /**
     * Unknown-host, SSL, certificate and protocol failures count as connection problems.
     */
    fun isInternetIssue(throwable: Throwable): Boolean {
        return throwable is UnknownHostException
               || throwable is SSLException
               || throwable is CertificateException
               || throwable is ProtocolException
    }

}
