/*
 * Serializable snapshot of step three: connection-start flag, pairing result, password, hardware
 * id and two pairing flags.
 */
package eu.jaltador.android.wifi.s3

import eu.jaltador.common.entity.Pairing
import java.io.Serializable

data class RegistrationStep3State(
    val isConnectingStarted: Boolean,
    var respPairing: Pairing?,
    var password: String?,
    var hwid: String?,
    var pairingCancelled: Boolean,
    var pairing: Boolean
) : Serializable
