/*
 * Groups a socket's consumption history entries under one integer type code.
 */
package eu.jaltador.common.entity

data class SocketHistory(val type: Int, val consumptionHistory: List<ConsumptionHistory>)
