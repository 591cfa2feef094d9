/*
 * Guards session expiry so that only the first expire call after init or reset logs out, restarts
 * the app, shows a toast and zeroes the stored last weather update; later calls are only logged.
 * init must run before expire, because expire reads both lateinit fields. reset reopens the guard
 * for the next session.
 */
package eu.jaltador.android.util.platform

import android.app.Application
import android.widget.Toast
import eu.jaltador.android.R
import eu.jaltador.android.util.restartApplication
import eu.jaltador.common.util.CommonSharedPrefsHelper
import eu.jaltador.usecase.session.LogoutUsecase
import timber.log.Timber

object SessionMonitor {
    @Volatile
    private lateinit var application: Application
    @Volatile
    private var sessionExpiredHandled = false
    @Volatile
    private lateinit var logoutUsecase: LogoutUsecase

    fun init(application: Application, logoutUsecase: LogoutUsecase) {
        this.application = application
        this.logoutUsecase = logoutUsecase
    }

    /**
     * Reset handler
     */
    fun reset() {
        synchronized(this) {
            sessionExpiredHandled = false
        }
    }

    /**
     * Handle session expiration
     */
    fun expire() {
        synchronized(this) {
            // The check and set of the flag share one lock with reset, so concurrent callers
            // cannot both pass this test.
            if (!sessionExpiredHandled) {
                sessionExpiredHandled = true
                logoutUsecase.execute()
                restartApplication(application)
                Toast.makeText(application, R.string.err_session_expired, Toast.LENGTH_LONG).show()
                CommonSharedPrefsHelper.setPrefLastWeatherUpdate(application, 0L)
            } else {
                Timber.e("expire called, already called, ignore")
            }
        }
    }
}
