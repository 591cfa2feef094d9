/*
 * Gson-mapped body of the presets list reply, with its entries under the "Presets" key.
 */
package eu.jaltador.api.preset

import com.google.gson.annotations.SerializedName

data class GetPresetsResponse(@SerializedName("Presets")
                                val presets: List<ControllerPreset>
)
