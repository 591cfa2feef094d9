/*
 * Converts a Preset to a PresetDAO and back by copying its four fields one to one.
 */
package eu.jaltador.data.entity.preset

import eu.jaltador.common.entity.preset.Preset

object PresetMapper {
    fun presetToDAO(preset: Preset): PresetDAO {
        return PresetDAO(
            id = preset.id,
            presetControllerId = preset.controllerId,
            presetUuid = preset.uuId,
            presetDescription = preset.description
        )
    }

    fun daoToPreset(presetDAO: PresetDAO): Preset {
        // Preset is built positionally, so this argument order must match its constructor: id,
        // controller id, UUID, description.
        return Preset(
            presetDAO.id,
            presetDAO.presetControllerId,
            presetDAO.presetUuid,
            presetDAO.presetDescription
        )
    }
}
