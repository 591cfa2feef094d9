package eu.jaltador.android

import android.app.Application

import eu.jaltador.android.di.provideLogoutUsecase
import eu.jaltador.android.di.setUpProvider
import eu.jaltador.android.util.ScrollsTree
import eu.jaltador.android.util.platform.SessionMonitor
import eu.jaltador.common.event.SessionExpiredEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * The application: sets up the providers, the logging and the session expiry handling.
 */
class JaltadorApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Providers come first: provideLogoutUsecase() on the SessionMonitor line needs them.
        setUpProvider(this)
        Timber.plant(ScrollsTree(this))
        SessionMonitor.init(this, provideLogoutUsecase())
        // Registered last, so an expiry event can only arrive once SessionMonitor is initialised.
        EventBus.getDefault().register(this)
    }

    /**
     * Handles the expiry for every screen; the screens registered on EventBus (BaseMvpActivity) do not get it again.
     */
    @Subscribe(priority = 1)
    fun onSessionExpired(event: SessionExpiredEvent) {
        // Priority 1 runs before default-priority subscribers. Cancelling here means
        // BaseMvpActivity.onSessionExpired never sees this event. EventBus only allows cancelling
        // in the POSTING thread mode, the default here.
        EventBus.getDefault().cancelEventDelivery(event)
        SessionMonitor.expire()
    }
}
