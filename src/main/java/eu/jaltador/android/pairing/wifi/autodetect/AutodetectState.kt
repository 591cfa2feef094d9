/*
 * Serializable pair of an autodetect detection id and an error, either possibly null.
 */
package eu.jaltador.android.pairing.wifi.autodetect

import java.io.Serializable

data class AutodetectState(
    val detectionId: String?,
    val error: Throwable?
) : Serializable
