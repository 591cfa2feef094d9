/*
 * Defines how the preset-creation dialog's view, presenter and model talk to each other. The view
 * reports button clicks to the presenter. The presenter asks the model to start, await or cancel a
 * recording or to rename a preset. The model reports each outcome back through the model-presenter
 * callbacks, which decide the step or error the view shows.
 */
package eu.jaltador.android.preset.create

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface PresetContract {

    interface Model : MvpModelContract {
        fun startPresetRecording(controllerCid: String, controllerHwId: String)

        /**
         * presetId is the value delivered to onPresetRecordingStarted, so this call can only
         * follow a successful start.
         */
        fun waitPresetResult(controllerCid: String, controllerHwId: String, presetId: String)

        fun cancelPresetRecording()

        /**
         * presetName is nullable here, but the presenter only calls this with non-empty text.
         */
        fun updatePresetName(
            controllerCid: String,
            controllerHwId: String,
            presetId: String,
            presetName: String?
        )
    }

    interface View : MvpViewContract {
        fun showStartPresetRecording()

        fun showRecordPreset()

        fun showNamePreset()

        fun showRecordProgress()

        fun showUpdatingPresetName()

        fun showPresetNameEmptyError()

        fun showPresetRecordingError(message: String)

        fun showUpdatingPresetError(message: String?)

        fun finishAddingPreset()

        /**
         * Closes the dialog without notifying any listener, unlike finishAddingPreset.
         */
        fun dismissDialog()
    }

    interface ViewPresenter : MvpViewPresenterContract {
        fun onNextClicked(presetName: String?)

        fun onCancelClicked()
    }

    interface ModelPresenter : MvpModelPresenterContract {
        fun onPresetRecordingStarted(id: String)

        fun onPresetRecordingSuccess()

        fun onPresetRecordingError(error: Throwable)

        fun onPresetUpdateSuccess()

        fun onPresetUpdateFailed(error: Throwable)
    }
}
