/*
 * Immutable record of a preset's id, controller id, UUID and description.
 */
package eu.jaltador.data.entity.preset

data class PresetDAO(
    val id: Long,
    val presetControllerId: Long,
    val presetUuid: String,
    val presetDescription: String
)
