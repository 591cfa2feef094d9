/*
 * Holds a password reset outcome: a success flag and nullable error text.
 */
package eu.jaltador.common.entity

data class ResetPasswordResponseEntity(
    var success: Boolean,
    var errorMessage: String?
)
