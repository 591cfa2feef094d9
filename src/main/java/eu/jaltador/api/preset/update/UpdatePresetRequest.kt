/*
 * Update request naming a preset by PresetId; Description is nullable, so a request may carry no
 * description.
 */
package eu.jaltador.api.preset.update

import com.google.gson.annotations.SerializedName

data class UpdatePresetRequest(
    @SerializedName("PresetId") val presetId: String,
    @SerializedName("Description") val description: String?
)
