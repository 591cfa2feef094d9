/*
 * Drives the Wi-Fi autodetect screen. A start or retry click shows progress and asks the model to
 * start. The model's started callback stores the detection id and asks the model to wait on it,
 * and the success or error callback moves the view to its final or error screen. detectionId and
 * error form the saved state, so a recreated screen either resumes waiting on a running detection
 * or shows the error again.
 */
package eu.jaltador.android.pairing.wifi.autodetect

import eu.jaltador.android.pairing.wifi.autodetect.AutodetectWifiControllerContract.Model
import eu.jaltador.android.pairing.wifi.autodetect.AutodetectWifiControllerContract.ModelPresenter
import eu.jaltador.android.pairing.wifi.autodetect.AutodetectWifiControllerContract.View
import eu.jaltador.android.pairing.wifi.autodetect.AutodetectWifiControllerContract.ViewPresenter
import eu.jaltador.common.entity.Controller

import mobi.evraren.mvp.MvpPresenter

import timber.log.Timber

class AutodetectWifiControllerPresenter(view: View, model: Model,
                                        val controller: Controller
) : MvpPresenter<View, Model, AutodetectState>(view, model),
    ModelPresenter, ViewPresenter {

    private var detectionId: String? = null
    private var error: Throwable? = null

    override fun subscribe(state: AutodetectState?) {
        detectionId = state?.detectionId
        error = state?.error
        // An error wins over a detection id; onAutodetectError clears the id, so a restored state
        // normally holds at most one of them.
        when {
            error != null -> view.showErrorScreen()
            detectionId != null -> waitForDetection(detectionId!!)
            else -> view.showInitialScreen()
        }
    }

    override fun getState(): AutodetectState {
        return AutodetectState(detectionId, error)
    }

    override fun onRetryClicked() {
        startDetection()
    }

    override fun onStartClicked() {
        startDetection()
    }

    override fun onManualSetupClicked()  {
        // Unsubscribing the model first stops a pending start or wait from calling back after the
        // user has moved to manual setup.
        model.unsubscribe()
        view.openManualSetup()
    }

    override fun onAutodetectSuccess() {
        Timber.d("onAutodetectSuccess")
        view.finishAutodetect()
    }

    override fun onAutodetectError(error: Throwable) {
        Timber.e(error, "onAutodetectError")
        this.error = error
        this.detectionId = null
        view.showErrorScreen()
    }

    override fun onAutodetectStarted(detectionId: String) {
        this.detectionId = detectionId
        model.waitForAutoDetectResult(controller.pairingId, detectionId)
    }

    private fun startDetection() {
        error = null
        view.showProgress()
        model.startAutodetect(controller.pairingId)
    }

    private fun waitForDetection(id: String) {
        error = null
        view.showProgress()
        model.waitForAutoDetectResult(controller.pairingId, id)
    }
}
