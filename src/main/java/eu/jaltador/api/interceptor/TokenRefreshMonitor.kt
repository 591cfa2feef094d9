/*
 * Lets one caller run a token refresh while later callers wait. The first caller creates a
 * one-count latch and runs the action. Callers that find the latch still open wait up to 10
 * seconds and return without running the action.
 */
package eu.jaltador.api.interceptor

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import timber.log.Timber

object TokenRefreshMonitor {

    private var latch: CountDownLatch? = null

    fun refreshToken(refreshAction: () -> Unit) {
        latch?.let {
            if (latchCount() != 0L) {
                Timber.d("refreshToken wait for token refresh")
                it.await(10, TimeUnit.SECONDS)
                return
            }
        }
        createLatch()
        try {
            Timber.d("refreshToken invoce refresh action")
            refreshAction()
        } finally {
            // Runs even if the action throws, so waiters are always released and the next call
            // starts a fresh refresh.
            reset()
        }
    }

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
