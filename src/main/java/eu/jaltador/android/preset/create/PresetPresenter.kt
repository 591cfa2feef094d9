/*
 * Runs the dialog as a state machine over PRESET_START, PRESET_RECORDING and PRESET_NAMING, held
 * in presetState. It also holds the presetId returned when recording starts. View clicks and model
 * callbacks move between steps and tell the view what to show. getState saves both values, and
 * subscribe restores them. A restored recording resumes by waiting on a known id, or starts again
 * if none had arrived.
 */
package eu.jaltador.android.preset.create

import mobi.evraren.mvp.MvpPresenter
import timber.log.Timber

class PresetPresenter(
    view: PresetContract.View,
    model: PresetContract.Model,
    private val controllerCid: String,
    private val controllerHwID: String
) : MvpPresenter<PresetContract.View, PresetContract.Model, PresetState>(view, model),
    PresetContract.ModelPresenter,
    PresetContract.ViewPresenter {

    /**
     * Null until onPresetRecordingStarted; the naming step relies on it being set.
     */
    private var presetId: String? = null
    var presetState: Int = PRESET_START

    override fun subscribe(state: PresetState?) {
        // No saved state means a freshly opened dialog, which starts at step 1.
        if (state == null) {
            view.showStartPresetRecording()
        } else {
            presetState = state.recordingStep
            presetId = state.presetId
            showStep()
        }
    }

    override fun unsubscribe() {}

    override fun getState() = PresetState(presetId, presetState)

    private fun showStep() {
        when (presetState) {
            PRESET_START ->
                view.showStartPresetRecording()
            PRESET_RECORDING -> {
                view.showRecordPreset()
                view.showRecordProgress()
                // For example, state (null, PRESET_RECORDING) restarts the recording, while ("id",
                // PRESET_RECORDING) only waits for that preset.
                if (!presetId.isNullOrEmpty())
                    model.waitPresetResult(controllerCid, controllerHwID, presetId!!)
                else
                    model.startPresetRecording(controllerCid, controllerHwID)
            }
            PRESET_NAMING ->
                view.showNamePreset()
        }
    }

    override fun onNextClicked(presetName: String?) {
        when (presetState) {
            PRESET_START -> {
                presetState = PRESET_RECORDING
                view.showRecordPreset()
                // The progress bar appears later, in onPresetRecordingStarted, once the model
                // returns an id.
                model.startPresetRecording(controllerCid, controllerHwID)
            }
            PRESET_NAMING ->
                if (presetName.isNullOrEmpty()) {
                    view.showPresetNameEmptyError()
                } else {
                    model.updatePresetName(controllerCid, controllerHwID, presetId!!, presetName)
                    view.showUpdatingPresetName()
                }
        }
    }

    override fun onCancelClicked() {
        when (presetState) {
            PRESET_START ->
                view.dismissDialog()
            // Cancelling mid-recording disposes both model subscriptions and returns to step 1
            // instead of closing the dialog.
            PRESET_RECORDING -> {
                presetState = PRESET_START
                model.cancelPresetRecording()
                view.showStartPresetRecording()
            }
            // The preset is already recorded at this step, so cancelling naming still reports it
            // as added.
            PRESET_NAMING -> {
                view.dismissDialog()
                view.finishAddingPreset()
            }
        }
    }

    override fun onPresetRecordingStarted(id: String) {
        presetId = id
        view.showRecordProgress()
        // Chains the second model call with the new id; this is what moves the recording from
        // started to awaited.
        model.waitPresetResult(controllerCid, controllerHwID, id)
    }

    override fun onPresetRecordingSuccess() {
        presetState = PRESET_NAMING
        view.showNamePreset()
    }

    override fun onPresetRecordingError(error: Throwable) {
        // Only errors with a non-empty message reset the dialog to step 1; any other error leaves
        // the current step unchanged.
        if (error.message != null && error.message!!.isNotEmpty()) {
            view.showPresetRecordingError(error.message!!)
            presetState = PRESET_START
            view.showStartPresetRecording()
        }
    }

    override fun onPresetUpdateSuccess() {
        Timber.d("onPresetUpdateSuccess")
        view.finishAddingPreset()
    }

    /**
     * Returns to the naming step with the same presetId, so the user can retry the rename.
     */
    override fun onPresetUpdateFailed(error: Throwable) {
        presetState = PRESET_NAMING
        view.showUpdatingPresetError(error.message)
        view.showNamePreset()
    }

    companion object {

        const val PRESET_START: Int = 0
        const val PRESET_RECORDING: Int = 1
        const val PRESET_NAMING: Int = 2

    }

}
