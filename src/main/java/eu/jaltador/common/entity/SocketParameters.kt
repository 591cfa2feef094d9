/*
 * Snapshot of a socket's state, electrical readings and error strings.
 */
package eu.jaltador.common.entity

data class SocketParameters(
    val state: String,
    val voltage: Double,
    val current: Double,
    val power: Double,
    val consumption: Double,
    val errors: List<String>
)
