/*
 * Declares the requests that read and set a controller's operating parameters, returned as a Conf,
 * and the state and history of a smart socket on an expansion. In setParameters only fan speed,
 * target temperature and air swing may be null; power and mode must be given.
 */
package eu.jaltador.usecase.gateway

import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.GetParamHistoryInput
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.common.entity.SocketHistory
import eu.jaltador.common.entity.SocketParameters
import io.reactivex.Single

interface ParametersGateway {
    fun getParameters(cid: String, hwId: String, isController: Boolean, commandableId: Long): Single<Conf>
    fun setParameters(id: Long, cid: String, hwId: String, power: String, mode: String, fanSpeed: String?, targetTemp: String?, airSwing: String?): Single<Conf>
    fun getSocketParameters(cid: String, hwId: String, expansionHwId: String): Single<SocketParameters>
    fun setSocketParameters(cid: String, hwId: String, smartSocket: SmartSocket, state: String): Single<SocketParameters>
    fun getSocketParamHistory(cid: String, hwId: String, expansionHwid: String, input: GetParamHistoryInput, type: Int): Single<SocketHistory>
}
