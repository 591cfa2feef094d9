/*
 * Retrofit declarations for two GET pump list endpoints. Both relative paths resolve against the
 * client's base URL and pass apptype=android.
 */
package eu.jaltador.common.api

import eu.jaltador.common.api.response.GetSmsPumpListResponse
import eu.jaltador.common.api.response.GetWifiPumpListResponse

import io.reactivex.Single

import retrofit2.http.GET

interface RestLiewenthalServices {

    @GET("pumplist?apptype=android")
    fun getWifiPumpList(): Single<GetWifiPumpListResponse>

    @GET("sms_pumplist?apptype=android")
    fun getSMSPumpList(): Single<GetSmsPumpListResponse>

}
