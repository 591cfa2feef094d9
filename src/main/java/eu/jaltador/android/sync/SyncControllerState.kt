/*
 * Serializable pair of the pending sync parameters and the fetched Conf, either of which may be
 * null.
 */
package eu.jaltador.android.sync

import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.sync.SyncParametersViewObject
import java.io.Serializable

data class SyncControllerState(
        val syncParameters: SyncParametersViewObject?,
        val conf: Conf?
): Serializable
