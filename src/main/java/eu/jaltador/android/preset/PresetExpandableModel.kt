/*
 * Runs the preset panel's load, delete and apply operations through use cases taken from the
 * dependency providers, putting each stream through singleSchedulers and forwarding its result to
 * the presenter. A load keeps a single disposable, so a new load replaces the one in flight.
 * Delete and apply calls collect in a composite, which unsubscribe clears together with the load.
 * Delete and apply errors always reach the presenter as JaltaDorException, while load errors pass
 * through unchanged.
 */
package eu.jaltador.android.preset

import eu.jaltador.android.di.provideApplyPresetUsecase
import eu.jaltador.android.di.provideDeletePresetUsecase
import eu.jaltador.android.di.provideLoadPresetsUsecase
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.preset.Preset
import eu.jaltador.common.util.dispose
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.preset.ApplyPresetUsecase
import eu.jaltador.usecase.preset.DeletePresetUsecase
import eu.jaltador.usecase.preset.GetPresetsUsecase

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import mobi.evraren.mvp.MvpModel

import timber.log.Timber

/**
 * Preset Panel Logic.
 */
internal class PresetExpandableModel : MvpModel<PresetExpandablePresenter>(), PresetExpandableContract.Model {

    /**
     * Holds only the current load subscription, replaced on each loadPresets call.
     */
    private var disposable: Disposable? = null
    /**
     * Collects delete and apply subscriptions; several may run at once and each stays here until
     * unsubscribe clears the composite.
     */
    private var subscriptions: CompositeDisposable = CompositeDisposable()
    private val loadPresetsUsecase: GetPresetsUsecase = provideLoadPresetsUsecase()
    private val deletePresetUsecase: DeletePresetUsecase = provideDeletePresetUsecase()
    private val applyPresetUsecase: ApplyPresetUsecase = provideApplyPresetUsecase()

    override fun unsubscribe() {
        super.unsubscribe()
        dispose(disposable)
        // Unlike dispose, clear leaves the composite usable, so delete and apply calls made after
        // a later resubscribe are still tracked.
        subscriptions.clear()
    }

    override fun loadPresets(controllerId: Long, controllerCid: String, controllerHwId: String) {
        // Cancelling the previous load first means a late result from an older request cannot
        // overwrite a newer list on the presenter.
        dispose(disposable)
        disposable = loadPresetsUsecase
                .getControllerPresets(controllerId, controllerCid, controllerHwId)
                .compose(singleSchedulers())
                .subscribe(
                        { presets ->
                            presenter.onPresetsLoadingSuccess(presets)
                        },
                        { error ->
                            presenter.onPresetsLoadingFailed(error)
                        })
    }

    override fun deletePreset(controllerCid: String, controllerHwId: String, uuId: String) {
        subscriptions.add(
                deletePresetUsecase.deletePreset(controllerCid, controllerHwId, uuId)
                        .compose(singleSchedulers())
                        .subscribe(
                                {
                                    // The presenter receives the uuId that was passed in, not
                                    // anything from the response, and filters its cached list by
                                    // it.
                                    presenter.onPresetDeleted(uuId)
                                },
                                { t ->
                                    Timber.d("onPresetDeletingFailed")
                                    // Any other throwable is replaced by a no-argument
                                    // JaltaDorException, so its own message does not reach the
                                    // presenter.
                                    if (t is JaltaDorException) {
                                        presenter.onPresetDeletingFailed(t)
                                    } else {
                                        presenter.onPresetDeletingFailed(JaltaDorException())
                                    }
                                }))
    }

    override fun applyPreset(controllerCid: String, controllerHwId: String, preset: Preset) {
        subscriptions.add(
                applyPresetUsecase.applyPreset(controllerCid, controllerHwId, preset)
                        .compose(singleSchedulers())
                        .subscribe(
                                {
                                    presenter.onApplyPresetSuccess(preset)
                                },
                                { t ->
                                    if (t is JaltaDorException) {
                                        presenter.onApplyPresetFailed(t)
                                    } else {
                                        // Same wrapping as for deletion, so onApplyPresetFailed
                                        // always receives a JaltaDorException.
                                        presenter.onApplyPresetFailed(JaltaDorException())
                                    }
                                }))
    }
}
