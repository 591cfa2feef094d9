/*
 * Rx contract fetching the Wifi and SMS pump lists as separate response types.
 */
package eu.jaltador.common.gateway

import eu.jaltador.common.entity.SmsPumpResponse
import eu.jaltador.common.entity.WifiPumpResponse

import io.reactivex.Single

interface PumpGateway {
    fun getWifiPumpList(): Single<WifiPumpResponse>
    fun getSmsPumpList(): Single<SmsPumpResponse>
}
