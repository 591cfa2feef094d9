/*
 * Implements PresetGateway over the REST client for a controller's presets: starting and polling a
 * recording, listing, renaming, deleting and applying them. Every method first resolves a pairing
 * id from the controller's cid and hardware id through GetPairingIdUsecase, then flatMaps that id
 * into one REST call and maps the reply to a plain value. The id returned by startPresetRecording
 * is the presetId that getPresetRecordingStatus takes for polling. A failure in the pairing lookup
 * or in the call reaches the subscriber as an error of the Single.
 */
package eu.jaltador.api.preset

import eu.jaltador.api.RestClient
import eu.jaltador.api.preset.command.PresetData
import eu.jaltador.api.preset.command.SetPresetCommandParams
import eu.jaltador.api.preset.update.UpdatePresetRequest
import eu.jaltador.common.entity.preset.Preset
import eu.jaltador.common.entity.preset.PresetRecordingStatus
import eu.jaltador.common.gateway.PresetGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase
import io.reactivex.Single

class PresetService(val restClient: RestClient, private val pairingIdUsecase: GetPairingIdUsecase) : PresetGateway {

    override fun startPresetRecording(controllerCid: String, controllerHwId: String): Single<String> {
        return pairingIdUsecase.execute(controllerCid, controllerHwId)
                .flatMap { restClient.services.startRecordingPreset(it) }
                .map { startPresetRecordingResponse ->
                    startPresetRecordingResponse.presetId
                }
    }

    override fun getPresetRecordingStatus(controllerCid: String, controllerHwId: String, presetId: String): Single<PresetRecordingStatus> {
        return pairingIdUsecase.execute(controllerCid, controllerHwId)
                .flatMap { restClient.services.getPresetRecordingState(it, presetId) }
                .map { presetRecordingState ->
                    when {
                        // Status text is compared ignoring case, so "busy" and "Busy" both map to
                        // BUSY. Any text other than the three names falls through to ERROR.
                        PresetRecordingStatus.BUSY.name.equals(presetRecordingState.status, true) -> PresetRecordingStatus.BUSY
                        PresetRecordingStatus.TIMEOUT.name.equals(presetRecordingState.status, true) -> PresetRecordingStatus.TIMEOUT
                        PresetRecordingStatus.SUCCESS.name.equals(presetRecordingState.status, true) -> PresetRecordingStatus.SUCCESS
                        else -> PresetRecordingStatus.ERROR
                    }
                }
    }

    override fun getControllerPresets(controllerId: Long, controllerCid: String, controllerHwId: String): Single<List<Preset>> {
        return pairingIdUsecase.execute(controllerCid, controllerHwId)
                .flatMap { restClient.services.getControllerPresetsList(it) }
                .map { getPresetsResponse: GetPresetsResponse ->
                    val list = ArrayList<Preset>()
                    // Builds one Preset per server entry, in the server's order, and puts the
                    // server's PresetId into uuId rather than id. An empty Presets list gives an
                    // empty result.
                    for (value in getPresetsResponse.presets)
                        list.add(Preset(
                                id = -1, // -1 marks a preset that has no database id yet
                                controllerId = controllerId,
                                uuId = value.presetId,
                                description = value.description))
                    list
                }
    }

    /**
     * presetDescription may be null and is passed on unchanged in UpdatePresetRequest. The result
     * is the reply's isSuccessful flag, so a reply whose isSuccessful is false yields false rather
     * than an error.
     */
    override fun updatePreset(controllerCid: String, controllerHwId: String, presetId: String, presetDescription: String?): Single<Boolean> {
        return pairingIdUsecase.execute(controllerCid, controllerHwId)
                .flatMap { restClient.services.updatePresetDescription(it, UpdatePresetRequest(presetId, presetDescription)) }
                .map { it.isSuccessful }
    }

    override fun deletePreset(controllerCid: String, controllerHwId: String, presetId: String): Single<Boolean> {
        return pairingIdUsecase.execute(controllerCid, controllerHwId)
                .flatMap { restClient.services.deletePreset(it, presetId) }
                .map { it.isSuccessful }
    }

    override fun applyPreset(controllerCid: String, controllerHwId: String, uuId: String): Single<String> {
        return pairingIdUsecase.execute(controllerCid, controllerHwId)
                .flatMap {
                    // Sends "preset" as the first argument together with only the preset uuid. The
                    // Single then yields the preset id that is echoed back in the reply's
                    // presetData, not the uuId that was passed in.
                    restClient.services.setControllerPresetCommand(it, SetPresetCommandParams(
                            "preset",
                            PresetData(presetId = uuId)))
                }
                .map { it.presetData.presetId }
    }

}
