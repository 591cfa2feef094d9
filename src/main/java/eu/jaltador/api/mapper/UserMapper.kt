/*
 * Copies the fields of a registration user item into a User entity and adds the registeredUser
 * flag supplied by the caller.
 */
package eu.jaltador.api.mapper

import eu.jaltador.api.registration.RegistrationUserItem
import eu.jaltador.common.entity.auth.User

class UserMapper() {

    fun toEntity(
        item: RegistrationUserItem,
        registeredUser: Boolean,
    ): User = User(
        id = item.userId,
        firstName = item.firstName,
        lastName = item.lastName,
        email = item.email,
        appId = item.appId,
        registeredUser = registeredUser
    )
}
