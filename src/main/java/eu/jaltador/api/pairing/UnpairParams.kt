/*
 * Gson body that serializes the controller id under the uppercase key "CID".
 */
package eu.jaltador.api.pairing

import com.google.gson.annotations.SerializedName

data class UnpairParams(@SerializedName("CID") val cid: String)
