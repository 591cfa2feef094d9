/*
 * Pairs a User with a changeable token; valid is false for a null or empty token.
 */
package eu.jaltador.common.entity.auth

data class Session(val user: User,
                   var token: String?) {

    val registeredUser: Boolean
        get() = user.registeredUser

    val userId: String
        get() = user.id

    val valid: Boolean
        get() = !token.isNullOrEmpty()
}
