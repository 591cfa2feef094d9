/*
 * Declares the uniqueId contract and a companion helper that builds such an id.
 */
package eu.jaltador.common.entity

interface ControllerAndHardwareIdentifier {
    val uniqueId: String

    companion object {
        fun createUniqueId(cid: String, hwid: String): String =
            createControllerAndHardwareIdentifier(cid, hwid)
    }
}
