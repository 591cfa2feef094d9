/*
 * Pairs a GetWifiPumpListResponse with a list of WifiPump entities in one value.
 */
package eu.jaltador.common.entity

import eu.jaltador.common.api.response.GetWifiPumpListResponse
import eu.jaltador.common.entity.wifi.WifiPump

data class WifiPumpResponse(
    val response: GetWifiPumpListResponse,
    val wifiPumps: List<WifiPump>
)
