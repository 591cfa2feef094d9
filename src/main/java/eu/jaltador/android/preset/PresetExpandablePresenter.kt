/*
 * Keeps the preset panel's UI state (expanded, edit mode and the last loaded list) and turns view
 * events into model requests and model results into view updates. subscribe restores that state
 * from a saved PresetExpandableState, and getState captures it again for saving. Every model
 * request is skipped while controllerCid is null.
 */
package eu.jaltador.android.preset

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.preset.Preset

import mobi.evraren.mvp.MvpPresenter

/**
 * Preset Panel Presenter.
 */
class PresetExpandablePresenter(view: PresetExpandableContract.View,
                                model: PresetExpandableContract.Model,
                                private val controllerId: Long?,
                                var controllerCid: String?,
                                var controllerHwId: String) :
        MvpPresenter<PresetExpandableContract.View, PresetExpandableContract.Model, PresetExpandableState>(view, model),
        PresetExpandableContract.ModelPresenter,
        PresetExpandableContract.ViewPresenter {

    /**
     * Edit mode decides what a preset tap does: outside it the tap applies the preset, inside it
     * only the delete action acts.
     */
    private var editMode: Boolean = false
    private var expand: Boolean = false
    /**
     * Cached so onPresetDeleted can drop one entry locally and getState can save the list;
     * subscribe restores it but does not redisplay it.
     */
    private var presetList: List<Preset> = ArrayList()

    override fun subscribe(state: PresetExpandableState?) {
        // Without saved state the panel starts collapsed and out of edit mode.
        expand = if (state != null) state.isExpanded else false
        editMode = if (state != null) state.editMode else false;
        presetList = state?.presetList ?: ArrayList()
        if (expand) {
            view.showExpandable()
        } else {
            view.hideExpandable()
        }
        if (editMode) {
            view.showEditPresetsMode()
        } else {
            view.closePresetsEditMode()
        }
    }

    override fun getState(): PresetExpandableState? {
        return PresetExpandableState(expand, editMode, presetList)
    }

    override fun unsubscribe() {
    }

    override fun onAddPresetClicked(demo: Boolean) {
        if (demo) {
            view.showNotAvailableInDemoMode()
        } else {
            view.showAddPresetDialog()
            // Opening the add dialog also leaves edit mode.
            if (editMode) {
                editMode = false
                view.closePresetsEditMode()
            }
        }
    }
    override fun onEditPresetsClicked(demo: Boolean) {
        if (demo) {
            view.showNotAvailableInDemoMode()
        } else {
            editMode = !editMode
            if (editMode) {
                view.showEditPresetsMode()
            } else {
                view.closePresetsEditMode()
            }
        }
    }

    override fun onPresetClicked(preset: Preset) {
        // Taps made in edit mode are ignored here.
        if (!editMode && controllerCid != null) {
            model.applyPreset(controllerCid!!, controllerHwId, preset)
            view.showApplyingPresetDialog()
        }
    }

    override fun onPresetDeleteClicked(preset: Preset) {
        if (editMode) {
            view.showProgress()
            if (controllerCid != null) {
                // The list is only updated once the model reports success through onPresetDeleted.
                model.deletePreset(controllerCid!!, controllerHwId, preset.uuId)
            }
        }
    }

    override fun onPresetsLoadingSuccess(presets: List<Preset>) {
        presetList = presets
        view.showPresetsList(presets)
    }

    override fun onPresetsLoadingFailed(error: Throwable) {
        view.hidePresetsList()
        view.showPresetsLoadingFailed()
    }

    override fun onHeaderClicked() {
        // Each expansion reloads the presets from the model rather than showing the cache;
        // collapsing also leaves edit mode.
        expand = !expand
        if (expand) {
            if (controllerCid != null) {
                view.showProgress()
                model.loadPresets(controllerId!!, controllerCid!!, controllerHwId)
            }
            view.showExpandable()
        } else {
            view.hideExpandable()
            if (editMode) {
                editMode = false
                view.closePresetsEditMode()
            }
        }
    }

    override fun onPresetAdded() {
        if (controllerCid != null) {
            // After an add the whole list is reloaded rather than the new preset appended.
            model.loadPresets(controllerId!!, controllerCid!!, controllerHwId)
        }
    }

    override fun onPresetDeleted(uuId: String) {
        val tmpList = ArrayList<Preset>()
        // With an empty cache nothing is shown or notified, even though the model reported a
        // deletion.
        if (presetList.isNotEmpty()) {
            presetList.forEach { preset ->
                if (!preset.uuId.equals(uuId, true)) {
                    tmpList.add(preset)
                }
            }
            presetList = tmpList
            view.showPresetsList(presetList)
            view.notifyPresetDeleted(controllerCid)
        }
    }

    override fun onPresetDeletingFailed(error: JaltaDorException) {
        view.showPresetRemovingFailedError(error.message)
    }

    override fun onCollapseCalled() {
        // Unlike a header collapse, this leaves editMode unchanged.
        expand = false
        view.hideExpandable()
    }

    override fun onApplyPresetFailed(error: JaltaDorException) {
        view.showApplyPresetError(error.message)
    }

    override fun onApplyPresetSuccess(presetApplied: Preset) {
        view.showPresetAppliedMessage(presetApplied)
    }
}
