/*
 * JSON body carrying the new name under the key "name".
 */
package eu.jaltador.api.pairing

import com.google.gson.annotations.SerializedName

data class UpdatePairingParams(@SerializedName("name") val name: String)
