/*
 * Coordinates token refreshes across threads: the first caller runs the refresh action, and later
 * callers block on a shared one-count latch until it finishes.
 */
package eu.jaltador.api.interceptor

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import timber.log.Timber

object TokenRefreshMonitor {

    private var latch: CountDownLatch? = null

    fun refreshToken(refreshAction: () -> Unit) {
        // the check and the creation are one step, so only one thread refreshes and the others wait for it
        val running = synchronized(this) { latch?.takeIf { latchCount() != 0L } ?: run { createLatch(); null } }
        running?.let {
            Timber.d("refreshToken wait for token refresh")
            // Waits at most ten seconds, then returns without running the action itself.
            it.await(10, TimeUnit.SECONDS)
            return
        }
        try {
            Timber.d("refreshToken invoce refresh action")
            refreshAction()
        } finally {
            // Runs even if the action throws, so waiters are released and the next call starts a
            // fresh refresh.
            reset()
        }
    }

    @Synchronized
    private fun reset() {
        latch?.countDown()
        latch = null
    }

    @Synchronized
    private fun createLatch() = CountDownLatch(1).also {
        latch = it
    }

    @Synchronized
    private fun latchCount() = latch?.count ?: 0L
}
