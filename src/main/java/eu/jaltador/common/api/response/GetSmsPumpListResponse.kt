/*
 * Gson-mapped body of the SMS pump list endpoint: an API version plus manufacturer pumps read from
 * "SMSPumps".
 */
package eu.jaltador.common.api.response

import com.google.gson.annotations.SerializedName

import eu.jaltador.common.entity.ManufacturerPump

data class GetSmsPumpListResponse(
    @SerializedName("ApiVersion") val apiVersion: String,
    @SerializedName("SMSPumps") val smsPumps: List<ManufacturerPump>
)
