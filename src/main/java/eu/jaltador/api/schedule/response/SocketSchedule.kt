/*
 * Gson model of one socket schedule entry: same keys as Schedule, but the command parses as a
 * WifiCommand.
 */
package eu.jaltador.api.schedule.response

import com.google.gson.annotations.SerializedName

import eu.jaltador.common.entity.wifi.WifiCommand

/**
 * Only the command is nullable; the id and time strings are declared non-null.
 */
data class SocketSchedule(

	@field:SerializedName("ScheduleId")
	val scheduleId: String,

	@field:SerializedName("ScheduleStartTime")
	val scheduleStartTime: String,

	@field:SerializedName("ScheduleRuleType")
	val scheduleRuleType: String,

	@field:SerializedName("ScheduleNextTime")
	val scheduleNextTime: String,

	@field:SerializedName("ScheduleCommand")
	val scheduleCommand: WifiCommand?
)
