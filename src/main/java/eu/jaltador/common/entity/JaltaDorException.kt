/*
 * Wraps failures in one Throwable type that may carry an ErrorResponse holding a code and a
 * message. fromThrowable converts any throwable, and isNetworkIssue later reads the code back to
 * tell whether the network was the cause.
 */
package eu.jaltador.common.entity

import eu.jaltador.common.util.ErrorUtils

class JaltaDorException constructor(
    message: String?,
    val errorResponse: ErrorResponse?
) : Throwable(message) {

    companion object {
        const val DEFAULT_ERROR = "Unknown error"
        const val DEFAULT_ERROR_CODE = -1

        /**
         * An existing JaltaDorException is returned unchanged, so wrapping it again keeps its
         * ErrorResponse.
         */
        fun fromThrowable(throwable: Throwable): JaltaDorException = when(throwable) {
            is JaltaDorException -> throwable
            else -> {
                if (ErrorUtils.isInternetIssue(throwable)) {
                    JaltaDorException(throwable.localizedMessage ?: DEFAULT_ERROR,
                        ErrorResponse(ErrorResponse.NO_NETWORK_ERROR, throwable.localizedMessage ?: DEFAULT_ERROR)
                    )
                } else {
                    // Other failures get no ErrorResponse, so isNetworkIssue returns false and
                    // errorMessage is null for them.
                    JaltaDorException(throwable.localizedMessage)
                }
            }
        }
    }

    /**
     * With no arguments, the code is -1 and "Unknown error" is both the message and the response
     * text.
     */
    constructor() : this(
        DEFAULT_ERROR,
        ErrorResponse(DEFAULT_ERROR_CODE, DEFAULT_ERROR)
    )

    constructor(message: String?) : this(
        message,
        null
    )

    fun isNetworkIssue(): Boolean {
        errorResponse?.let {
            return it.errorCode == ErrorResponse.NO_NETWORK_ERROR
        }
        return false
    }

    val errorMessage: String?
        get() = errorResponse?.errorMessage
}
