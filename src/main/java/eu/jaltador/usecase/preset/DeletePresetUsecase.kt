/*
 * Deletes a preset on the controller through the gateway, then removes it from the local database.
 */
package eu.jaltador.usecase.preset

import eu.jaltador.common.gateway.PresetGateway
import eu.jaltador.db.DatabaseWrapper

import io.reactivex.Single

class DeletePresetUsecase(
    private val gw: PresetGateway,
    private val databaseWrapper: DatabaseWrapper
) {

    fun deletePreset(controllerCid: String, controllerHwId: String, presetId: String): Single<Boolean> {
        // If the gateway reports false, the local delete is skipped and false is returned;
        // otherwise the database delete's result is returned.
        return gw.deletePreset(controllerCid, controllerHwId, presetId)
            .flatMap { deleted: Boolean ->
                Single.just(if (deleted) databaseWrapper.deletePreset(presetId) else false)
            }
    }
}
