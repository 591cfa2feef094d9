/*
 * Converts a set-schedule response into a ScheduleEntity, as a function object built with the
 * schedule that was sent and the device it targets. The commandable ID comes from the
 * constructor's entity. Every other schedule field comes from the response, and the entity's type
 * comes from the device's controller type.
 */
package eu.jaltador.api.schedule

import eu.jaltador.api.schedule.response.SetScheduleResponse
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.ScheduleEntity
import eu.jaltador.common.entity.wifi.WifiCommand
import eu.jaltador.common.enums.CommandableType
import eu.jaltador.common.enums.ControllerType

/**
 * Mapping set schedule response to [ScheduleEntity]
 */
internal class ScheduleServiceSetScheduleClosure2(
    private val scheduleEntity: ScheduleEntity,
    private val commandable: Commandable
) : (SetScheduleResponse) -> ScheduleEntity {

    override fun invoke(resp: SetScheduleResponse): ScheduleEntity {
        // Only the commandable ID is taken from the entity passed in, and it is not read from the
        // response.
        val commandableId = scheduleEntity.commandableId
        val scheduleId = resp.scheduleId
        val scheduleStartTime = resp.scheduleStartTime
        val scheduleNextTime = resp.scheduleNextTime
        val scheduleRuleType = resp.scheduleRuleType
        // A null parametersData makes each of these five values null instead of throwing.
        val pumpPower = resp.scheduleCommand.parametersData?.pumpPower
        val pumpTemp = resp.scheduleCommand.parametersData?.pumpTemp
        val pumpMode = resp.scheduleCommand.parametersData?.pumpMode
        val fanSpeed = resp.scheduleCommand.parametersData?.fanSpeed
        val hSwing = resp.scheduleCommand.parametersData?.hSwing
        // The sixth argument, state, is always null here, while the socket mappers fill it.
        val command = WifiCommand(pumpPower, pumpTemp, pumpMode, fanSpeed, hSwing, null)

        // WIFI maps to CONTROLLER, and any other controller type falls to SMART_SOCKET.
        val type = when (commandable.controllerType) {
            ControllerType.WIFI -> CommandableType.CONTROLLER
            else -> CommandableType.SMART_SOCKET
        }

        return ScheduleEntity(
            commandableId = commandableId,
            scheduleId = scheduleId,
            scheduleStartTime = scheduleStartTime,
            scheduleNextTime = scheduleNextTime,
            scheduleRuleType = scheduleRuleType,
            scheduleCommand = command,
            type = type
        )
    }

}
