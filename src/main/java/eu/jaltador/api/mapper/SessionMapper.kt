/*
 * Combines a registration response's token with its mapped user to build a Session.
 */
package eu.jaltador.api.mapper

import eu.jaltador.api.registration.RegisterResponse
import eu.jaltador.common.entity.auth.Session

class SessionMapper(
    private val userMapper: UserMapper
) {
    /**
     * registeredUser passes unchanged to UserMapper and ends up on the User.
     */
    fun toEntity(
        item: RegisterResponse,
        registeredUser: Boolean,
    ): Session = Session(
        user = userMapper.toEntity(item.user, registeredUser),
        token = item.token
    )
}
