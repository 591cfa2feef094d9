/*
 * Describes a pairing as a Serializable value whose uniqueId is derived from cid and hwID.
 */
package eu.jaltador.common.entity

import java.io.Serializable

data class Pairing (
    val cid: String,
    val hwID: String,
    val pairingId: String,
    val type: String,
    val name: String?
) : ControllerAndHardwareIdentifier, Serializable {

    /**
     * Recomputed on each read: cid "c1" and hwID "h1" give "c1;h1".
     */
    override val uniqueId: String
        get() = ControllerAndHardwareIdentifier.createUniqueId(cid, hwID)
}
