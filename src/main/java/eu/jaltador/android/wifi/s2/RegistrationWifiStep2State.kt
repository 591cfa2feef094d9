/*
 * Serializable holder for the step-two presenter's pairing result, password and SSID between
 * subscriptions.
 */
package eu.jaltador.android.wifi.s2

import eu.jaltador.common.entity.Pairing
import java.io.Serializable

data class RegistrationWifiStep2State(
    var respPairing: Pairing?,
    var password: String?,
    var ssid: String?
) : Serializable
