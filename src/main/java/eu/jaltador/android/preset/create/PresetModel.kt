/*
 * Runs the preset use case on RxJava schedulers and forwards every result or error to the
 * presenter. Recording is two calls in sequence. startPresetRecording yields a preset id, and the
 * presenter passes it back into waitPresetResult. Each of these keeps its own disposable, and a
 * repeat call disposes the previous one. Name updates collect in a composite, and cancelling or
 * unsubscribing disposes both recording subscriptions and clears every pending update.
 */
package eu.jaltador.android.preset.create

import eu.jaltador.android.di.providePresetUsecase
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.util.completableSchedulers
import eu.jaltador.common.util.dispose
import eu.jaltador.common.util.singleSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import mobi.evraren.mvp.MvpModel
import timber.log.Timber

class PresetModel : MvpModel<PresetPresenter>(), PresetContract.Model {
    private var startDisposable: Disposable? = null

    private var waitDisposable: Disposable? = null

    private val presetUsecase = providePresetUsecase()

    /**
     * A composite, because several rename calls may be pending at once; clear disposes them but
     * leaves the composite usable for later updates.
     */
    private val updateDisposable = CompositeDisposable()

    override fun startPresetRecording(controllerCid: String, controllerHwId: String) {
        // Disposes any earlier start first, so only one start result can reach the presenter.
        dispose(startDisposable)
        startDisposable = presetUsecase.startRecording(controllerCid, controllerHwId)
            .compose(singleSchedulers())
            .subscribe(presenter::onPresetRecordingStarted, presenter::onPresetRecordingError)
    }

    override fun waitPresetResult(controllerCid: String, controllerHwId: String, presetId: String) {
        // Disposes any earlier wait, so a restored presenter that waits again does not get the
        // result twice.
        dispose(waitDisposable)
        waitDisposable = presetUsecase.waitForPreset(controllerCid, controllerHwId, presetId)
            .compose(completableSchedulers())
            .subscribe(presenter::onPresetRecordingSuccess, presenter::onPresetRecordingError)
    }

    override fun cancelPresetRecording() {
        dispose(waitDisposable, startDisposable)
        updateDisposable.clear()
    }

    override fun updatePresetName(controllerCid: String, controllerHwId: String, presetId: String, presetName: String?) {
        updateDisposable.add(presetUsecase.updatePreset(controllerCid, controllerHwId, presetId, presetName)
            .compose(singleSchedulers())
            .subscribe({
                Timber.d("onUpdatePresetNameSuccess")
                presenter.onPresetUpdateSuccess()
            }, {
                Timber.d("onUpdatePresetNameFailed")
                // Errors of any other type are replaced by a new JaltaDorException, so the
                // original error is not passed to the presenter.
                if (it is JaltaDorException) {
                    presenter.onPresetUpdateFailed(it)
                } else {
                    presenter.onPresetUpdateFailed(JaltaDorException())
                }

            }))
    }

    /**
     * Drops all pending work when the MVP framework unsubscribes, so no callback reaches a
     * presenter that has detached.
     */
    override fun unsubscribe() {
        super.unsubscribe()
        dispose(waitDisposable, startDisposable)
        updateDisposable.clear()
    }
}
