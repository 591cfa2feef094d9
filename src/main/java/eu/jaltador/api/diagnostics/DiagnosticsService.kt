/*
 * Turns a device's cid and hwId into a pairing id, then requests diagnostics for that pairing and
 * copies five response fields into a Version; the socket variant follows the same chain with an
 * extra socket id.
 */
package eu.jaltador.api.diagnostics

import eu.jaltador.api.RestClient
import eu.jaltador.common.entity.Version
import eu.jaltador.usecase.gateway.DiagnosticsGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase
import io.reactivex.Single

class DiagnosticsService(
  private val restClient: RestClient,
  private val pairingIdUsecase: GetPairingIdUsecase
) : DiagnosticsGateway {

  override fun getDiagnostics(cid: String, hwId: String): Single<Version> {
    // flatMap makes the request wait for the pairing id; if that lookup fails, no request is sent
    // and its error reaches the subscriber.
    return pairingIdUsecase.execute(cid, hwId)
      .flatMap { pairingId ->
        restClient.getServices()
          .getDiagnostics(pairingId)
          .map { response ->
            Version(
              response.firmwareVersion,
              response.powerVoltage,
              response.startUptime,
              response.wifiSSID,
              response.wifiSignalStrength
            )
          }
      }
  }

  override fun getSocketDiagnostics(cid: String, hwId: String, socketHwId: String?): Single<Version> {
    return pairingIdUsecase.execute(cid, hwId)
      .flatMap {
        // socketHwId is passed on as given, null included.
        restClient.getServices()
          .getSocketDiagnostics(it, socketHwId)
          .map { response ->
            Version(
              response.firmwareVersion,
              response.powerVoltage,
              response.startUptime,
              response.wifiSSID,
              response.wifiSignalStrength
            )
          }
      }
  }

}
