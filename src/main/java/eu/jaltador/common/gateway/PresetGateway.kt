/*
 * Rx contract for managing a controller's presets: listing them, starting a recording and checking
 * its status, applying, deleting and updating descriptions.
 */
package eu.jaltador.common.gateway

import eu.jaltador.common.entity.preset.Preset
import eu.jaltador.common.entity.preset.PresetRecordingStatus

import io.reactivex.Single

interface PresetGateway {
    /**
     * Listing alone also needs the numeric controllerId, matching Preset.controllerId.
     */
    fun getControllerPresets(controllerId: Long, controllerCid: String, controllerHwId: String): Single<List<Preset>>
    fun startPresetRecording(controllerCid: String, controllerHwId: String): Single<String>
    fun getPresetRecordingStatus(controllerCid: String, controllerHwId: String, presetId: String): Single<PresetRecordingStatus>
    /**
     * Presets are applied by uuId but deleted and updated by presetId.
     */
    fun applyPreset(controllerCid: String, controllerHwId: String, uuId: String): Single<String>
    fun deletePreset(controllerCid: String, controllerHwId: String, presetId: String): Single<Boolean>
    fun updatePreset(controllerCid: String, controllerHwId: String, presetId: String, presetDescription: String?): Single<Boolean>
}
