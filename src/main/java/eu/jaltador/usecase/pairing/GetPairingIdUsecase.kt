/*
 * Reads a controller's stored pairing id by cid and hwid, only when subscribed.
 */
package eu.jaltador.usecase.pairing

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.storage.ControllerStorage
import io.reactivex.Single

class GetPairingIdUsecase(val storage: ControllerStorage) {

    fun execute(commandable: Commandable): Single<String> = execute(commandable.cid, commandable.hwid)

    fun execute(cid: String?, hwid: String?): Single<String> {
        return Single.fromCallable {
            // Null cid or hwid become empty strings, and a missing id emits an empty string rather
            // than failing.
            storage.getPairingId(cid ?: "", hwid ?: "") ?: ""
        }
    }
}
