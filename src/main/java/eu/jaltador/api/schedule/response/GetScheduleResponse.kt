/*
 * Gson model of a schedule-list reply; each "Schedules" element is parsed as a Schedule.
 */
package eu.jaltador.api.schedule.response

import com.google.gson.annotations.SerializedName

data class GetScheduleResponse(

	@field:SerializedName("ApiVersion")
	val apiVersion: String,

	@field:SerializedName("Schedules")
	val schedulesList: List<Schedule>
)
