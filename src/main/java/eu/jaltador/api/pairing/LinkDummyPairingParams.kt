/*
 * Gson request body carrying the app id when linking a dummy pairing.
 */
package eu.jaltador.api.pairing

import com.google.gson.annotations.SerializedName

data class LinkDummyPairingParams(@SerializedName("appId") var appId: String)
