/*
 * Handles recording a preset on a controller. startRecording starts a recording and returns a
 * preset id, and waitForPreset polls that preset's recording status until it is no longer BUSY.
 * updatePreset sends an id and an optional name to the gateway.
 */
package eu.jaltador.usecase.preset

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.preset.PresetRecordingStatus
import eu.jaltador.common.gateway.PresetGateway

import io.reactivex.Completable
import io.reactivex.Single

import timber.log.Timber

import java.util.concurrent.TimeUnit

class PresetCreationUsecase(val gw: PresetGateway) {

    fun startRecording(controllerCid: String, controllerHwId: String): Single<String> {
        return gw.startPresetRecording(controllerCid, controllerHwId)
    }

    fun waitForPreset(
        controllerCid: String,
        controllerHwId: String,
        presetId: String
    ): Completable {
        // After each emission, the status Single is resubscribed 500 ms later. takeUntil stops at
        // the first status other than BUSY, and lastOrError passes that status on.
        return gw.getPresetRecordingStatus(controllerCid, controllerHwId, presetId)
            .repeatWhen { observable -> observable.delay(500, TimeUnit.MILLISECONDS) }
            .takeUntil { PresetRecordingStatus.BUSY != it }
            .lastOrError()
            .flatMapCompletable {
                // Any final status other than SUCCESS is logged and turned into a
                // JaltaDorException error.
                if (it != PresetRecordingStatus.SUCCESS) {
                    Timber.e("waitForPreset not successful $it")
                    Completable.error(JaltaDorException())
                } else {
                    Completable.complete()
                }
            }
    }

    fun updatePreset(
        controllerCid: String,
        controllerHwId: String,
        presetId: String,
        presetName: String?
    ): Single<Boolean> {
        // presetName may be null and is passed to the gateway as is.
        return gw.updatePreset(controllerCid, controllerHwId, presetId, presetName)
    }
}
