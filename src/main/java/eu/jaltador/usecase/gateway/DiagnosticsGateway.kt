/*
 * Declares diagnostics requests for a controller and one of its sockets, each answered with a
 * Version.
 */
package eu.jaltador.usecase.gateway

import eu.jaltador.common.entity.Version
import io.reactivex.Single

interface DiagnosticsGateway {
    fun getDiagnostics(cid: String, hwId: String): Single<Version>
    fun getSocketDiagnostics(cid: String, hwId: String, socketHwId: String?): Single<Version>
}
