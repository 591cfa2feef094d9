/*
 * Serializable, mutable pump settings held as nullable strings, all null by default.
 */
package eu.jaltador.common.entity.sync

import java.io.Serializable

data class SyncParametersViewObject (
        var pumpPower : String?,
        var pumpTemp : String?,
        var pumpMode : String?,
        var fanSpeed : String?,
        var swing : String?
    ) : Serializable {

    constructor() : this(null, null, null, null, null)

    /**
     * Compares ignoring case, so a null pumpPower counts as not off.
     */
    fun isOff() = "OFF".equals(pumpPower, true)
}
