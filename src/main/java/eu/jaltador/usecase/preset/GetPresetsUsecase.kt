/*
 * Loads a controller's presets from the gateway and caches a non-empty result in the local
 * database. If the gateway call fails, it falls back to the cached presets.
 */
package eu.jaltador.usecase.preset

import eu.jaltador.common.entity.preset.Preset
import eu.jaltador.common.gateway.PresetGateway
import eu.jaltador.data.entity.preset.PresetMapper
import eu.jaltador.db.DatabaseWrapper

import io.reactivex.Single

class GetPresetsUsecase (
    private val gw: PresetGateway,
    private val databaseWrapper: DatabaseWrapper
){
    fun getControllerPresets(
        controllerId: Long,
        controllerCid: String,
        controllerHwId: String
    ): Single<List<Preset>> {
        // An empty list from the gateway is returned without touching the cache.
        return gw.getControllerPresets(controllerId, controllerCid, controllerHwId)
            .map { presets ->
                if (presets.isNotEmpty()) databaseWrapper.savePresets(presets, controllerId)

                presets
            }
            .onErrorReturn {
                // An error from the gateway or from savePresets is replaced by the stored presets
                // for controllerId. With nothing stored, the result is an empty list instead of an
                // error.
                val presetDaos = databaseWrapper.loadControllerPresets(controllerId)
                val presets = ArrayList<Preset>()

                if (presetDaos.isNotEmpty())
                    presetDaos.forEach { presets.add(PresetMapper.daoToPreset(it)) }

                presets
            }
    }
}
