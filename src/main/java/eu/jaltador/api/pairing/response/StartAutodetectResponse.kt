/*
 * Holds the reply to starting autodetection; Gson puts the AutodetectId key into detectionId.
 */
package eu.jaltador.api.pairing.response

import com.google.gson.annotations.SerializedName

data class StartAutodetectResponse(
    @SerializedName("AutodetectId")
    val detectionId: String
)
