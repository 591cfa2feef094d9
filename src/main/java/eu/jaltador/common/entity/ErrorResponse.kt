/*
 * Pairs a numeric error code with a message, and names the known codes as constants.
 */
package eu.jaltador.common.entity

class ErrorResponse(
    val errorCode: Int,
    val errorMessage: String
) {
    companion object {
        const val NO_NETWORK_ERROR = 1
        const val UNKNOWN_EXCEPTION = 2
        const val PARSED_EXCEPTION = 3
    }
}
