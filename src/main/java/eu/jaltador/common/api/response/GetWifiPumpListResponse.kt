/*
 * Gson-mapped body of the Wi-Fi pump list endpoint, holding the API version and pumps read from
 * the "Pumps" key.
 */
package eu.jaltador.common.api.response

import com.google.gson.annotations.SerializedName

import eu.jaltador.common.entity.wifi.WifiManufacturerPump

data class GetWifiPumpListResponse(
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("Pumps") val wifiPumpList: List<WifiManufacturerPump>
)
