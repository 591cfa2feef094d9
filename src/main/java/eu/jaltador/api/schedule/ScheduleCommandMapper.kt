/*
 * Turns a WifiCommand into a ScheduleCommand by copying six of its settings into ParametersData.
 */
package eu.jaltador.api.schedule

import eu.jaltador.api.parameters.ParametersData
import eu.jaltador.common.entity.wifi.WifiCommand

object ScheduleCommandMapper {

    fun mapFromWifiCommandToScheduleCommand(commandType: String, scheduleCommand: WifiCommand?): ScheduleCommand {
        // A null command still yields a ParametersData object with all six values null, so the
        // result's parametersData is never null here.
        val powerMode = scheduleCommand?.pumpPower
        val temperature = scheduleCommand?.pumpTemp
        val mode = scheduleCommand?.pumpMode
        val fanSpeed = scheduleCommand?.fanSpeed
        val deflectorMode = scheduleCommand?.airSwing
        val state = scheduleCommand?.state
        val parametersData = ParametersData(powerMode, temperature, mode, fanSpeed, deflectorMode, state)
        return ScheduleCommand(commandType, parametersData)
    }
}
