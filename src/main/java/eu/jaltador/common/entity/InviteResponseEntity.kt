/*
 * Carries an invite outcome as a success flag plus optional error text.
 */
package eu.jaltador.common.entity

data class InviteResponseEntity(
    val success: Boolean,
    val error: String?
)
