/*
 * Implements PumpGateway by fetching the Wi-Fi and SMS pump lists through restLiewenthalClient's
 * Retrofit services, then parsing each raw list with PumpUtil using the stored Context. Each
 * result pairs the raw response with its parsed pumps.
 */
package eu.jaltador.common.api

import android.content.Context

import eu.jaltador.common.api.response.GetSmsPumpListResponse
import eu.jaltador.common.api.response.GetWifiPumpListResponse
import eu.jaltador.common.entity.SmsPumpResponse
import eu.jaltador.common.entity.WifiPumpResponse
import eu.jaltador.common.gateway.PumpGateway
import eu.jaltador.common.util.PumpUtil

import io.reactivex.Single

class PumpListService(
    val context: Context,
    private val restLiewenthalClient: RestLiewenthalClient
) : PumpGateway {

    /**
     * Nothing is fetched until the returned Single is subscribed. An exception thrown inside map
     * reaches the subscriber as the Single's error.
     */
    override fun getWifiPumpList(): Single<WifiPumpResponse> =
        restLiewenthalClient.services
            .getWifiPumpList()
            .map {
                val wifiPumps = PumpUtil.parsePumps(context, it.wifiPumpList)
                WifiPumpResponse(it, wifiPumps)
            }

    override fun getSmsPumpList(): Single<SmsPumpResponse> =
        restLiewenthalClient.services
            .getSMSPumpList()
            .map {
                val smsPumps = PumpUtil.parseSmsPumps(context, it.smsPumps)
                SmsPumpResponse(it, smsPumps)
            }

}
