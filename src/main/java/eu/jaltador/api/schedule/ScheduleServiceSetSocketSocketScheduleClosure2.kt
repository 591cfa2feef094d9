/*
 * Converts a set-schedule response for a smart socket into a ScheduleEntity. It keeps the
 * commandable ID from the entity given at construction and copies the schedule ID, times, rule
 * type and command parameters from the response.
 */
package eu.jaltador.api.schedule

import eu.jaltador.api.schedule.response.SetScheduleResponse
import eu.jaltador.common.entity.ScheduleEntity
import eu.jaltador.common.entity.wifi.WifiCommand
import eu.jaltador.common.enums.CommandableType

internal class ScheduleServiceSetSocketSocketScheduleClosure2(
        private val scheduleEntity: ScheduleEntity) : (SetScheduleResponse) -> ScheduleEntity {

    override fun invoke(resp: SetScheduleResponse): ScheduleEntity {
        val commandableId = scheduleEntity.commandableId
        val scheduleId = resp.scheduleId
        val scheduleStartTime = resp.scheduleStartTime
        val scheduleNextTime = resp.scheduleNextTime
        val scheduleRuleType = resp.scheduleRuleType
        val pumpPower = resp.scheduleCommand.parametersData?.pumpPower
        val pumpTemp = resp.scheduleCommand.parametersData?.pumpTemp
        val pumpMode = resp.scheduleCommand.parametersData?.pumpMode
        val fanSpeed = resp.scheduleCommand.parametersData?.fanSpeed
        val hSwing = resp.scheduleCommand.parametersData?.hSwing
        // Unlike the controller mappers, this reads state and passes it as the command's sixth
        // argument, so all six values are null when parametersData is null.
        val state = resp.scheduleCommand.parametersData?.state
        val command = WifiCommand(pumpPower, pumpTemp, pumpMode, fanSpeed, hSwing, state)

        // The type is always SMART_SOCKET, and no controller type is consulted.
        return ScheduleEntity(
            commandableId = commandableId,
            scheduleId = scheduleId,
            scheduleStartTime = scheduleStartTime,
            scheduleNextTime = scheduleNextTime,
            scheduleRuleType = scheduleRuleType,
            scheduleCommand = command,
            type = CommandableType.SMART_SOCKET
        )
    }

}
