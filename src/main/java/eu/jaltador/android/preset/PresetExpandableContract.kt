/*
 * Defines the four roles of the preset panel for one controller. The view presenter receives user
 * actions, and the model runs load, delete and apply for a controller identified by its cid and
 * hardware id. The model presenter receives the outcomes of those requests and turns them into
 * calls on the view. A deletion is reported back by uuId alone, while an apply reports the whole
 * preset that was applied.
 */
package eu.jaltador.android.preset

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.preset.Preset

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface PresetExpandableContract {

    interface Model : MvpModelContract {
        /**
         * Only loading also takes the numeric controller id, besides cid and hwId.
         */
        fun loadPresets(controllerId: Long, controllerCid: String, controllerHwId: String)
        fun deletePreset(controllerCid: String, controllerHwId: String, uuId: String)
        fun applyPreset(controllerCid: String, controllerHwId: String, preset: Preset)
    }

    interface ModelPresenter : MvpModelPresenterContract {
        fun onPresetsLoadingSuccess(presets: List<Preset>)
        /**
         * Loading failures arrive as any Throwable, whereas delete and apply failures are typed as
         * JaltaDorException.
         */
        fun onPresetsLoadingFailed(error: Throwable)
        fun onPresetDeleted(uuId: String)
        fun onPresetDeletingFailed(error: JaltaDorException)
        fun onApplyPresetSuccess(presetApplied: Preset)
        fun onApplyPresetFailed(error: JaltaDorException)
    }

    interface View : MvpViewContract {
        fun closePresetsEditMode()
        fun showEditPresetsMode()
        fun hidePresetsList()
        fun showPresetsList(presets: List<Preset>)
        fun showProgress()
        fun showAddPresetDialog()
        fun updateIcon(presetApplied: Boolean?)
        fun showExpandable()
        fun hideExpandable()
        fun showPresetsLoadingFailed()
        fun showPresetRemovingFailedError(message: String?)
        fun showApplyPresetError(message: String?)
        /**
         * Receives the controller cid so the listener can tell which controller's presets changed.
         */
        fun notifyPresetDeleted(controllerCid: String?)
        fun showPresetAppliedMessage(presetApplied: Preset)
        fun showNotAvailableInDemoMode()
        fun showApplyingPresetDialog()
    }

    interface ViewPresenter : MvpViewPresenterContract {
        fun onHeaderClicked()
        /**
         * The demo flag lets the presenter refuse adding and editing in demo mode.
         */
        fun onAddPresetClicked(demo: Boolean)
        fun onEditPresetsClicked(demo: Boolean)
        fun onPresetClicked(preset: Preset)
        fun onPresetAdded()
        fun onPresetDeleteClicked(preset: Preset)
        fun onCollapseCalled()
    }
}
