/*
 * Gson request body sending the hardware id under the key "HWID".
 */
package eu.jaltador.api.pairing

import com.google.gson.annotations.SerializedName

data class PairingParams(@SerializedName("HWID") var hwId: String)
