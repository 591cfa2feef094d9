/*
 * Starts autodetection for a pairing and polls its status until it leaves BUSY, completing only on
 * SUCCESS. The id emitted by start is the one waitForAutodetect expects.
 */
package eu.jaltador.usecase.pairing

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.autodetect.AutodetectStatus
import eu.jaltador.usecase.gateway.pairing.ControllerPairingGateway
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber
import java.util.concurrent.TimeUnit

class AutodetectUsecase(private val gw: ControllerPairingGateway) {

    fun start(pairingId: String): Single<String> = gw.startAutodetection(pairingId)

    fun waitForAutodetect(pairingId: String, id: String): Completable {
        return gw.getAutodetectionStatus(pairingId, id)
                .repeatWhen {
                    it.delay(500, TimeUnit.MILLISECONDS)
                }
                .takeUntil {
                    // Stops after the first non-BUSY status, which lastOrError emits; a gateway
                    // error ends polling.
                    AutodetectStatus.BUSY != it
                }
                .lastOrError()
                .flatMapCompletable {
                    // Any other final status is logged and becomes a JaltaDorException.
                    if (it == AutodetectStatus.SUCCESS) {
                        Completable.complete()
                    } else {
                        Timber.e("WaitForAutodetect status != SUCCESS $it")
                        Completable.error(JaltaDorException())
                    }
                }
    }
}
