/*
 * Declares the calls that read and write a controller's configuration, addressed by cid and
 * hardware id or by a pairing id, and the configuration of a smart socket on one of its
 * expansions; each answer arrives as a Single.
 */
package eu.jaltador.usecase.gateway

import eu.jaltador.common.entity.ConfigurationResponse
import eu.jaltador.common.entity.SetConfigurationInput
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.common.entity.SocketConfig
import io.reactivex.Single

interface ConfigurationGateway {
    fun getConfiguration(cid: String, hwId: String): Single<ConfigurationResponse>
    fun getConfiguration(pairingId: String): Single<ConfigurationResponse>
    fun setConfiguration(cid: String, hwId: String, input: SetConfigurationInput): Single<ConfigurationResponse>
    fun getSocketConfiguration(cid: String, hwId: String, expansionHwId: String): Single<SocketConfig>
    fun setSocketConfiguration(cid: String, hwId: String, expansionHwId: String, socket: SmartSocket): Single<SocketConfig>
}
