package eu.jaltador.api.schedule

import eu.jaltador.api.schedule.response.GetSocketScheduleResponse
import eu.jaltador.common.entity.ScheduleEntity
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.common.enums.CommandableType

internal class ScheduleServiceGetSocketSchedulesClosure2(
        private val commandable: SmartSocket) : (GetSocketScheduleResponse) -> List<ScheduleEntity> {

    override fun invoke(resp: GetSocketScheduleResponse): List<ScheduleEntity> {

        val schedules = ArrayList<ScheduleEntity>()

        if (resp.schedules.isNotEmpty()) {
            for (schedule in resp.schedules) {

                schedules.add(ScheduleEntity(
                        commandable.id,
                        schedule.scheduleId,
                        schedule.scheduleStartTime,
                        schedule.scheduleNextTime,
                        schedule.scheduleRuleType,
                        schedule.scheduleCommand,
                        CommandableType.SMART_SOCKET))
            }
        }

        return schedules
    }

}
