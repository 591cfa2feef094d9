/*
 * Sends the stored push token to the backend for each qualifying controller. The token is read
 * from shared preferences, then DatabaseUtil loads the controllers and hands them to a callback.
 * In that callback each controller whose isWiFiOrGPSController flag is set and whose cid is
 * non-empty gets a PushUsecase.setPushToken call with its cid and hwid. Every other controller is
 * only logged.
 */
package eu.jaltador.android.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import eu.jaltador.android.di.providePushUsecase
import eu.jaltador.android.util.DatabaseUtil
import eu.jaltador.android.util.SharedPrefHelper
import eu.jaltador.common.entity.Controller
import eu.jaltador.usecase.PushUsecase
import timber.log.Timber

class PushTokenUpdateWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * The result is always success, so WorkManager never retries this work. Outcomes of the token
     * requests only reach the log through their listeners.
     */
    override fun doWork(): Result {
        Timber.d("Doing work!")
        registerPushForControllers(applicationContext)
        return Result.success()
    }

    private fun registerPushForControllers(context: Context) {
        val pushToken = SharedPrefHelper.getFirebaseToken(context)

        DatabaseUtil.loadControllers(false, object : DatabaseUtil.ControllersLoadListener {
            override fun onControllersLoaded(controllers: ArrayList<Controller?>) {
                // With an empty list, nothing is sent and the run ends after a log line.
                if (controllers.size == 0) {
                    Timber.d("PushTokenUpdateWorker - no controllers found, aborting")
                    return
                }

                for (controller in controllers) {
                    // The cid check keeps controllers with a null or empty cid away from
                    // setPushToken.
                    if (controller!!.isWiFiOrGPSController && !TextUtils.isEmpty(controller.cid)) {
                        Timber.d("PushTokenUpdateWorker Processing %s", controller.name)
                        registerTokenFor(pushToken!!, controller.cid, controller.hwid)
                    } else {
                        Timber.d("PushTokenUpdateWorker Skipping %s", controller.name)
                    }
                }
                Timber.d("PushTokenUpdateWorker - done")
            }

            override fun onControllersLoadingFailed() {

            }
        })
    }

    /**
     * A separate listener and usecase instance are set up for each controller.
     */
    private fun registerTokenFor(pushToken: String, cid: String, hwId: String) {
        Timber.d("PushTokenUpdateWorker - cid: %s, token: %s", cid, pushToken)

        val listener: PushUsecase.Listener = object : PushUsecase.Listener {
            override fun onSetPushTokenSuccessful() {
                Timber.d("PushTokenUpdateWorker - onSetPushTokenRequestSuccess")
            }

            override fun onSetPushTokenFailed() {
                Timber.e("PushTokenUpdateWorker - onSetPushTokenRequestFailed")
            }
        }

        val pushUsecase = providePushUsecase()
        // The listener is assigned before setPushToken so that the request's outcome reaches these
        // log callbacks.
        pushUsecase.listener = listener
        pushUsecase.setPushToken(cid, hwId, pushToken)
    }
}
