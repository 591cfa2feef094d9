/*
 * Parcelable preset record holding its id, owning controllerId, uuId and description.
 */
package eu.jaltador.common.entity.preset

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Preset(
    val id: Long,
    val controllerId: Long,
    val uuId: String,
    val description: String
) : Parcelable
