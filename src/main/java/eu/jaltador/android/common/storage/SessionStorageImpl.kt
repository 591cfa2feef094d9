/*
 * Stores the whole Session, user and token together, as one preference object under the "session"
 * key.
 */
package eu.jaltador.android.common.storage

import android.content.Context
import eu.jaltador.common.entity.auth.Session
import eu.jaltador.common.util.CommonSharedPrefsHelper
import eu.jaltador.usecase.storage.SessionStorage

/**
 * Keeps the session (user and token) in the shared preferences.
 */
class SessionStorageImpl(private val context: Context) : SessionStorage {

    private val prefs get() = CommonSharedPrefsHelper.getSharedPrefs(context)

    override fun getSession(): Session? = prefs.getObject(KEY_SESSION)

    override fun setSession(session: Session?) = prefs.putObject(KEY_SESSION, session)

    /**
     * Clears only the token by saving a copy of the session with the token set to null, so the
     * user is kept. Without a stored session nothing is written.
     */
    override fun clearToken() {
        getSession()?.let { setSession(it.copy(token = null)) }
    }

    private companion object {
        const val KEY_SESSION = "session"
    }
}
