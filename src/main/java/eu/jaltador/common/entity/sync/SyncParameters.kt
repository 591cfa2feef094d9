/*
 * Wraps a mutable ArrayList of string parameters in one value.
 */
package eu.jaltador.common.entity.sync

import java.util.ArrayList

data class SyncParameters(
    val parameters : ArrayList<String>
)
