/*
 * Applies a stored preset to a controller through the gateway and returns the gateway's string
 * result.
 */
package eu.jaltador.usecase.preset

import eu.jaltador.common.entity.preset.Preset
import eu.jaltador.common.gateway.PresetGateway

import io.reactivex.Single

class ApplyPresetUsecase(val gw: PresetGateway) {

    fun applyPreset(
        controllerCid: String,
        controllerHwId: String,
        preset: Preset
    ): Single<String> {
        // Only the preset's uuId is sent; its other fields are not used.
        return gw.applyPreset(controllerCid, controllerHwId, preset.uuId)
    }
}
