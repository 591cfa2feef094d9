/*
 * Serializable holder for step 1 state: the restartOrScanning flag, hwid, its QRHWID type, and
 * hwType.
 */
package eu.jaltador.android.wifi.s1

import eu.jaltador.android.data.QRHWID

import java.io.Serializable

data class RegistrationStep1State (var restartOrScanning : Boolean,
                                   var hwid : String?,
                                   var type : QRHWID?,
                                   var hwType : Int) : Serializable
