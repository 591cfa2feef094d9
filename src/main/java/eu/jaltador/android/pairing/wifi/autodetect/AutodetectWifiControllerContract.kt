/*
 * Declares the MVP roles for the Wifi controller autodetect step. The view switches between
 * initial, progress and error layouts and can leave the step either way. The presenter takes
 * start, manual-setup and retry taps, and the model reports start, success and error back through
 * ModelPresenter.
 */
package eu.jaltador.android.pairing.wifi.autodetect

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

/**
 * MVP contract for Autodetect Wifi Controller screen
 */
interface AutodetectWifiControllerContract {

  interface View : MvpViewContract {
    fun openManualSetup()
    fun finishAutodetect()
    fun showProgress()
    fun showErrorScreen()
    fun showInitialScreen()
  }

  interface ViewPresenter : MvpViewPresenterContract {
    fun onStartClicked()
    fun onManualSetupClicked()
    fun onRetryClicked()
  }

  interface Model : MvpModelContract {
    fun startAutodetect(pairingId: String)
    /**
     * Takes both the pairing id and a detection id, the same kind of value that
     * onAutodetectStarted hands to the presenter.
     */
    fun waitForAutoDetectResult(pairingId: String, detectionId: String)
  }

  interface ModelPresenter : MvpModelPresenterContract {
    fun onAutodetectStarted(detectionId: String)
    fun onAutodetectSuccess()
    fun onAutodetectError(error: Throwable)
  }

}
