/*
 * Immutable user profile where only the id and registration flag are non-nullable.
 */
package eu.jaltador.common.entity.auth

data class User(val id: String,
                val firstName: String?,
                val lastName: String?,
                val email: String?,
                val appId: String?,
                val registeredUser: Boolean)
