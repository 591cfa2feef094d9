/*
 * Abstracts session persistence; the use cases read, replace and clear sessions through it.
 */
package eu.jaltador.usecase.storage

import eu.jaltador.common.entity.auth.Session

interface SessionStorage {
    fun getSession(): Session?
    fun setSession(session: Session?)
    fun clearToken()
}
