/*
 * Groups the step-five values into one Java-serializable record with mutable, nullable properties.
 */
package eu.jaltador.android.wifi.s5

import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.wifi.WifiPump
import eu.jaltador.common.entity.wifi.WifiPumpModel

import java.io.Serializable

/**
 * Every property is a nullable var, so any of them may be absent or replaced after construction.
 */
data class RegistrationStep5State(
    var pumpId: String?,
    var manufacturerId: String?,
    var setup: Setup?,
    var conf: Conf?,
    var respManufacturerId: String?,
    var respModelId: String?,
    var manufacturer: WifiPump?,
    var pumpModel: WifiPumpModel?
) : Serializable
