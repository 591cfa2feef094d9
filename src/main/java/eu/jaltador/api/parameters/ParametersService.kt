/*
 * Implements the parameters gateway over the REST client for climate controllers and smart
 * sockets. Each call first resolves a pairing id from the cid and hardware id through the pairing
 * use case. It then flat-maps into one REST call keyed by that id and maps the response into a
 * domain object. Both controller calls pass their responses through respToConf, which stamps the
 * current local time.
 */
package eu.jaltador.api.parameters

import eu.jaltador.api.RestClient
import eu.jaltador.api.parameters.response.ParametersCommandResponse
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.GetParamHistoryInput
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.common.entity.SocketHistory
import eu.jaltador.common.entity.SocketParameters
import eu.jaltador.usecase.gateway.ParametersGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase

import io.reactivex.Single

import java.util.Calendar
import java.util.Locale

class ParametersService(
    private val restClient: RestClient,
    private val pairingIdUsecase: GetPairingIdUsecase
) : ParametersGateway {

    /**
     * isController and commandableId are never sent to the server; they only decide, in
     * respToConf, which id slot of the result carries commandableId.
     */
    override fun getParameters(cid: String, hwId: String, isController: Boolean, commandableId: Long): Single<Conf> {
        return pairingIdUsecase
            .execute(cid, hwId)
            .flatMap { restClient.services.getControllerCommand(it) }
            .map { respToConf(isController, commandableId, it) }
    }

    /**
     * power and mode are required while the other settings may be null; the state field of the
     * built data is always null.
     */
    override fun setParameters(
        controllerId: Long,
        cid: String,
        hwId: String,
        power: String,
        mode: String,
        fanSpeed: String?,
        targetTemp: String?,
        airswing: String?
    ): Single<Conf> {
        // The result is always read as a controller report, since respToConf gets true together
        // with controllerId.
        return pairingIdUsecase
            .execute(cid, hwId)
            .flatMap {
                // ParametersData takes power, temperature, mode, fan speed, swing and state in
                // that order, so targetTemp goes second even though it is declared after mode
                // here. The command name is the literal "parameters".
                restClient.services.setControllerCommand(
                    it,
                    SetParametersCommandParams(
                        "parameters",
                        ParametersData(
                            power,
                            targetTemp,
                            mode,
                            fanSpeed,
                            airswing,
                            null
                        )
                    )
                )
            }
            .map { respToConf(true, controllerId, it) }
    }

    /**
     * expansionHwId selects the socket, and the response fields are copied one-to-one into
     * SocketParameters.
     */
    override fun getSocketParameters(cid: String, hwId: String, expansionHwId: String): Single<SocketParameters> {
        return pairingIdUsecase
            .execute(cid, hwId)
            .flatMap { restClient.services.getSocketParameters(it, expansionHwId) }
            .map {
                SocketParameters(
                    it.state,
                    it.voltage,
                    it.current,
                    it.power,
                    it.consumption,
                    it.errors
                )
            }
    }

    override fun setSocketParameters(
        cid: String,
        hwId: String,
        smartSocket: SmartSocket,
        state: String
    ): Single<SocketParameters> {
        // Only smartSocket.hwid is taken from the socket object, and the new state travels wrapped
        // in SetSocketParametersParams.
        return pairingIdUsecase
            .execute(cid, hwId)
            .flatMap { restClient.services.setSocketParameters(it, smartSocket.hwid, SetSocketParametersParams(state)) }
            .map {
                SocketParameters(
                    it.state,
                    it.voltage,
                    it.current,
                    it.power,
                    it.consumption,
                    it.errors
                )
            }
    }

    /**
     * type is not sent to the server; it is only copied into the resulting SocketHistory, and
     * input is passed through unchanged.
     */
    override fun getSocketParamHistory(
        cid: String,
        hwId: String,
        expansionHwid: String,
        input: GetParamHistoryInput,
        type: Int
    ): Single<SocketHistory> {
        return pairingIdUsecase
            .execute(cid, hwId)
            .flatMap { restClient.services.getSocketHistoryParameters(it, expansionHwid, input) }
            .map { SocketHistory(type, it.consumptionHistory) }
    }

    /**
     * Builds a [Conf] from the command response, attributed to either the controller
     * or the expansion depending on [isController].
     */
    private fun respToConf(isController: Boolean, commandableId: Long, resp: ParametersCommandResponse): Conf {
        // Example: with isController true and commandableId 42, the first id slot gets 42, the
        // second gets -1, and the type is TYPE_CONTROLLER_STATUS_REPORTED. With false, the slots
        // get -1 and 42 and the type is TYPE_GROUP_STATUS. The timestamp is the device clock at
        // mapping time, not a value from the response.
        return if (resp.parametersData != null) {
            Conf(
                if (isController) commandableId else -1,
                if (isController) -1 else commandableId,
                if (isController) Conf.TYPE_CONTROLLER_STATUS_REPORTED else Conf.TYPE_GROUP_STATUS,
                Calendar.getInstance(Locale.getDefault()).time,
                resp.parametersData.pumpPower,
                resp.parametersData.pumpMode,
                resp.parametersData.fanSpeed,
                resp.parametersData.pumpTemp,
                resp.roomTemp,
                resp.parametersData.hSwing,
                resp.roomHumidity
            )
        } else {
            // Without parametersData, only room temperature, humidity and the preset id are
            // filled, and the preset id is null when presetData is null. The pump settings stay
            // null.
            Conf(
                -1,
                if (isController) commandableId else -1,
                if (isController) -1 else commandableId,
                if (isController) Conf.TYPE_CONTROLLER_STATUS_REPORTED else Conf.TYPE_GROUP_STATUS,
                Calendar.getInstance(Locale.getDefault()).time,
                null,
                null,
                null,
                null,
                resp.roomTemp,
                null,
                resp.roomHumidity,
                resp.presetData?.presetId,
                null
            )
        }
    }
}
