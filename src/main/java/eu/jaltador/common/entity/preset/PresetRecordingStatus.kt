/*
 * Possible results of PresetGateway.getPresetRecordingStatus for one preset recording.
 */
package eu.jaltador.common.entity.preset

enum class PresetRecordingStatus {
    BUSY, SUCCESS, TIMEOUT, ERROR
}
