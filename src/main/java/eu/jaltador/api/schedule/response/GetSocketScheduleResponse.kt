/*
 * Gson model of a socket schedule-list reply; each "Schedules" element is parsed as a
 * SocketSchedule.
 */
package eu.jaltador.api.schedule.response

import com.google.gson.annotations.SerializedName

data class GetSocketScheduleResponse(

	@field:SerializedName("ApiVersion")
	val apiVersion: String,

	@field:SerializedName("Schedules")
	val schedules: List<SocketSchedule>
)
