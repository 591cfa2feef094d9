/*
 * Runs the two steps of Wi-Fi controller autodetection for the presenter. startAutodetect asks the
 * use case to start and reports the detection id, and waitForAutoDetectResult then waits on that
 * id until it completes. Each step keeps its own subscription, so a new call of one step hands
 * only that step's earlier subscription to dispose, and unsubscribe disposes both.
 */
package eu.jaltador.android.pairing.wifi.autodetect

import eu.jaltador.android.di.provideAutodetectUsecase
import eu.jaltador.common.util.completableSchedulers
import eu.jaltador.common.util.dispose
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.pairing.AutodetectUsecase

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import mobi.evraren.mvp.MvpModel

class AutodetectWifiControllerModel : MvpModel<AutodetectWifiControllerPresenter>(),
    AutodetectWifiControllerContract.Model {

    private val autodetectUseCase: AutodetectUsecase = provideAutodetectUsecase()

    private var startDisposable: Disposable? = null
    private var waitDisposable: Disposable? = null

    override fun startAutodetect(pairingId: String) {
        dispose(startDisposable)
        startDisposable = autodetectUseCase.start(pairingId)
            .compose(singleSchedulers())
            .subscribe(presenter::onAutodetectStarted, presenter::onAutodetectError)
    }

    override fun waitForAutoDetectResult(pairingId: String, detectionId: String) {
        dispose(waitDisposable)
        // Wrapping the method reference in Action selects the Completable subscribe(Action,
        // Consumer) overload, since success carries no value.
        waitDisposable = autodetectUseCase.waitForAutodetect(pairingId, detectionId)
            .compose(completableSchedulers())
            .subscribe(Action(presenter::onAutodetectSuccess), presenter::onAutodetectError)
    }

    override fun unsubscribe() {
        super.unsubscribe()
        dispose(waitDisposable, startDisposable)
    }
}
