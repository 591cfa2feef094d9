/*
 * Enumerates the four autodetect states BUSY, SUCCESS, TIMEOUT and ERROR.
 */
package eu.jaltador.common.entity.autodetect

enum class AutodetectStatus {
    BUSY,
    SUCCESS,
    TIMEOUT,
    ERROR
}
