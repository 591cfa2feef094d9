/*
 * Logs the result of a push token update, with success at debug level and failure at error level,
 * and no retry.
 */
package eu.jaltador.android.main

import eu.jaltador.usecase.PushUsecase
import timber.log.Timber

class PushTokenListener : PushUsecase.Listener {
    override fun onSetPushTokenSuccessful() {
        Timber.d("MainModel registerPushForControllers - onSetPushTokenRequestSuccess")
    }

    override fun onSetPushTokenFailed() {
        Timber.e("PushTokenUpdateWorker registerPushForControllers - onSetPushTokenRequestFailed")
    }
}
