/*
 * Implements ConfigurationGateway by turning a controller's cid and hwId into a pairing id through
 * GetPairingIdUsecase. That id is then passed as X-Pairing-Id to the configuration endpoints of
 * RestServices. Socket results are narrowed to SocketConfig.
 */
package eu.jaltador.api.configuration

import eu.jaltador.api.RestClient
import eu.jaltador.api.configuration.response.SocketConfigurationResponse
import eu.jaltador.common.entity.ConfigurationResponse
import eu.jaltador.common.entity.SetConfigurationInput
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.common.entity.SocketConfig
import eu.jaltador.usecase.gateway.ConfigurationGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase

import io.reactivex.Single

class ConfigurationService(private val restClient: RestClient, private val pairingIdUsecase: GetPairingIdUsecase) :
    ConfigurationGateway {
    /**
     * The bound reference evaluates restClient.getServices() as soon as this method is called,
     * before the pairing id arrives. The emitted id then becomes getConfiguration's single
     * argument.
     */
    override fun getConfiguration(cid: String, hwId: String): Single<ConfigurationResponse> =
        pairingIdUsecase.execute(cid, hwId).flatMap(restClient.getServices()::getConfiguration)

    /**
     * This overload skips pairing-id resolution for callers that already hold the id.
     */
    override fun getConfiguration(pairingId: String): Single<ConfigurationResponse> =
        restClient.getServices().getConfiguration(pairingId)

    override fun setConfiguration(
        cid: String,
        hwId: String,
        input: SetConfigurationInput
    ): Single<ConfigurationResponse> =
        pairingIdUsecase.execute(cid, hwId)
            .flatMap {
                // Here getServices runs inside flatMap, so it runs only once a pairing id is
                // emitted; if the use case fails, no request is made.
                restClient.getServices()
                    .setConfiguration(it, input)
            }.map { it }

    override fun getSocketConfiguration(
        cid: String,
        hwId: String, expansionHwId: String
    ): Single<SocketConfig> =
        pairingIdUsecase.execute(cid, hwId)
            .flatMap {
                restClient.getServices().getSocketConfiguration(it, expansionHwId)
            }.map {
                // Only the three alarm thresholds are copied, so any other response fields are
                // dropped.
                SocketConfig(it.alarmUndervoltage, it.alarmOvervoltage, it.alarmOvercurrent)
            }

    override fun setSocketConfiguration(
        cid: String,
        hwId: String,
        expansionHwId: String,
        socket: SmartSocket
    ): Single<SocketConfig> =
        pairingIdUsecase.execute(cid, hwId)
            .flatMap {
                // The SmartSocket is wrapped whole in SetSocketConfigurationInput, and the reply
                // is narrowed to the same three alarms as in the read.
                restClient.getServices().setSocketConfiguration(
                    it,
                    expansionHwId, SetSocketConfigurationInput(socket)
                )
            }.map {
                SocketConfig(it.alarmUndervoltage, it.alarmOvervoltage, it.alarmOvercurrent)
            }

}
