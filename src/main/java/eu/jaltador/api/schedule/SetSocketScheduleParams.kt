/*
 * Socket variant of the schedule parameters, with the same Gson keys as SetScheduleParams but the
 * command typed as WifiCommand, which carries a state value.
 */
package eu.jaltador.api.schedule

import com.google.gson.annotations.SerializedName

import eu.jaltador.common.entity.wifi.WifiCommand

data class SetSocketScheduleParams(
    @SerializedName("ScheduleId") val scheduleId: String?,

    @SerializedName("ScheduleStartTime") val scheduleStartTime: String?,

    @SerializedName("ScheduleRuleType") val scheduleRuleType: String?,

    @SerializedName("ScheduleNextTime") val scheduleNextTime: String?,

    @SerializedName("ScheduleCommand") val scheduleCommand: WifiCommand?)
