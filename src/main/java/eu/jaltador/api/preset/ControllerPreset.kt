/*
 * Gson-mapped preset entry, read from the capitalised PresetId and Description JSON keys.
 */
package eu.jaltador.api.preset

import com.google.gson.annotations.SerializedName

data class ControllerPreset(
        @SerializedName("PresetId")
        val presetId: String,
        @SerializedName("Description")
        val description: String
)
