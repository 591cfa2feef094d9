/*
 * Sends schedule operations for controllers and smart sockets to a REST backend and turns the
 * replies back into ScheduleEntity objects. Every method follows the same chain. First, the
 * pairing id of the target is resolved through GetPairingIdUsecase. Then flatMap passes that id to
 * a call on restClient.services, and the reply is mapped into the returned Single. The smart
 * socket methods take the pairing id from the socket's controller and pick the socket by its hwid.
 */
package eu.jaltador.api.schedule

import eu.jaltador.api.RestClient
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.ScheduleEntity
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.common.entity.wifi.WifiCommand
import eu.jaltador.common.enums.CommandableType
import eu.jaltador.common.enums.ControllerType
import eu.jaltador.usecase.gateway.ScheduleGateway
import eu.jaltador.usecase.pairing.GetPairingIdUsecase

import io.reactivex.Single

/**
 * Keeps no state of its own apart from the two injected collaborators. The REST request is only
 * issued inside flatMap, so it runs after the pairing id has been emitted.
 */
internal class ScheduleService(
    private val restClient: RestClient,
    private val pairingIdUsecase: GetPairingIdUsecase
) : ScheduleGateway {

    /**
     * Every entity gets commandable.id from the argument, not from the response items.
     */
    override fun getSchedules(commandable: Commandable): Single<List<ScheduleEntity>> {
        // In this method reference form, the emitted pairing id is the only argument passed to
        // getSchedules on the services object.
        return pairingIdUsecase.execute(commandable)
            .flatMap(restClient.services::getSchedules)
            .map { schedulesResponse ->
                val list = arrayListOf<ScheduleEntity>()
                // An empty schedulesList yields an empty list, not an error.
                if (schedulesResponse.schedulesList.isNotEmpty()) {
                    // The type is chosen once per call, not per schedule. A WIFI controller tags
                    // every entry CONTROLLER, and any other controller type tags them all
                    // SMART_SOCKET.
                    for (schedule in schedulesResponse.schedulesList) {
                        // Command fields are read through safe calls, so a schedule without
                        // scheduleCommand or parametersData gets a WifiCommand whose fields are
                        // all null instead of failing. The response's hSwing fills the fifth
                        // WifiCommand position, which the write methods fill from airSwing.
                        list.add(
                            ScheduleEntity(
                                commandable.id,
                                schedule.scheduleId,
                                schedule.scheduleStartTime,
                                schedule.scheduleNextTime,
                                schedule.scheduleRuleType,
                                WifiCommand(
                                    schedule.scheduleCommand?.parametersData?.pumpPower,
                                    schedule.scheduleCommand?.parametersData?.pumpTemp,
                                    schedule.scheduleCommand?.parametersData?.pumpMode,
                                    schedule.scheduleCommand?.parametersData?.fanSpeed,
                                    schedule.scheduleCommand?.parametersData?.hSwing,
                                    null
                                ),
                                if (commandable.controllerType == ControllerType.WIFI)
                                    CommandableType.CONTROLLER else CommandableType.SMART_SOCKET
                            )
                        )
                    }
                }
                list
            }
    }

    override fun setSchedule(commandable: Commandable, scheduleEntity: ScheduleEntity): Single<ScheduleEntity> {
        // The id is null because this creates a new schedule. ScheduleCommandMapper converts the
        // command using commandMode. These params are built when the method is called, before
        // anything subscribes.
        val setScheduleParams = SetScheduleParams(
            null, scheduleEntity.scheduleStartTime, scheduleEntity.scheduleRuleType, scheduleEntity.scheduleNextTime,
            ScheduleCommandMapper.mapFromWifiCommandToScheduleCommand(
                scheduleEntity.commandMode, scheduleEntity.scheduleCommand
            )
        )
        // Only the scheduleId in the result comes from the response. Every other field is copied
        // from the input, and a new WifiCommand is built with its last argument null rather than
        // reusing the input's command object.
        return pairingIdUsecase.execute(commandable)
            .flatMap { restClient.services.setSchedule(it, setScheduleParams) }
            .map { scheduleResponse ->
                ScheduleEntity(
                    commandable.id,
                    scheduleResponse.scheduleId,
                    scheduleEntity.scheduleStartTime,
                    scheduleEntity.scheduleNextTime,
                    scheduleEntity.scheduleRuleType,
                    WifiCommand(
                        scheduleEntity.scheduleCommand.pumpPower,
                        scheduleEntity.scheduleCommand.pumpTemp,
                        scheduleEntity.scheduleCommand.pumpMode,
                        scheduleEntity.scheduleCommand.fanSpeed,
                        scheduleEntity.scheduleCommand.airSwing,
                        null
                    ),
                    scheduleEntity.commandMode,
                    scheduleEntity.isActivated
                )
            }
    }

    override fun updateSchedule(commandable: Commandable, scheduleEntity: ScheduleEntity): Single<ScheduleEntity> {
        // This has the same shape as setSchedule, but it carries the existing scheduleId so that
        // the request names the schedule being replaced.
        val setScheduleParams = SetScheduleParams(
            scheduleEntity.scheduleId, scheduleEntity.scheduleStartTime, scheduleEntity.scheduleRuleType,
            scheduleEntity.scheduleNextTime, ScheduleCommandMapper.mapFromWifiCommandToScheduleCommand(
                scheduleEntity.commandMode, scheduleEntity.scheduleCommand
            )
        )
        // The response body is not read. The returned entity is rebuilt entirely from the input,
        // including its commandableId and scheduleId, so an emission only means the request
        // completed.
        return pairingIdUsecase.execute(commandable)
            .flatMap { restClient.services.updateSchedule(it, setScheduleParams) }
            .map { scheduleResponse ->
                ScheduleEntity(
                    scheduleEntity.commandableId,
                    scheduleEntity.scheduleId,
                    scheduleEntity.scheduleStartTime,
                    scheduleEntity.scheduleNextTime,
                    scheduleEntity.scheduleRuleType,
                    WifiCommand(
                        scheduleEntity.scheduleCommand.pumpPower,
                        scheduleEntity.scheduleCommand.pumpTemp,
                        scheduleEntity.scheduleCommand.pumpMode,
                        scheduleEntity.scheduleCommand.fanSpeed,
                        scheduleEntity.scheduleCommand.airSwing,
                        null
                    ),
                    scheduleEntity.commandMode,
                    scheduleEntity.isActivated
                )
            }
    }

    /**
     * Emits the response's isSuccessful flag instead of a body, so callers receive a Boolean
     * outcome.
     */
    override fun deleteSchedule(commandable: Commandable, scheduleId: String): Single<Boolean> {
        return pairingIdUsecase.execute(commandable)
            .flatMap { restClient.services.deleteSchedule(it, scheduleId) }
            .map { response ->
                response.isSuccessful
            }
    }

    /**
     * Socket schedules are fetched through the controller's pairing, with the socket picked by
     * hwid. The scheduleCommand from the response is used as is, without the WifiCommand
     * conversion used for controllers.
     */
    override fun getSocketSchedules(commandable: SmartSocket): Single<List<ScheduleEntity>> {
        // The cast runs when the method is called. A controller that is not a Commandable
        // therefore throws ClassCastException directly, not through the Single. The same holds for
        // every socket method below.
        return pairingIdUsecase.execute(commandable.controller as Commandable)
            .flatMap { restClient.services.getSocketSchedules(it, commandable.hwid) }
            .map { schedulesResponse ->
                val list = arrayListOf<ScheduleEntity>()
                // No schedules yields an empty list.
                if (schedulesResponse.schedules.isNotEmpty()) {
                    for (schedule in schedulesResponse.schedules) {
                        // Every entry is tagged SMART_SOCKET whatever the controller type, unlike
                        // getSchedules.
                        list.add(
                            ScheduleEntity(
                                commandable.id,
                                schedule.scheduleId,
                                schedule.scheduleStartTime,
                                schedule.scheduleNextTime,
                                schedule.scheduleRuleType,
                                schedule.scheduleCommand,
                                CommandableType.SMART_SOCKET
                            )
                        )
                    }
                }
                list
            }
    }

    /**
     * Creates a socket schedule. The target socket comes from commandable.hwid, and the pairing id
     * from its controller.
     */
    override fun setSocketSocketSchedule(
        expansionHwid: String,
        commandable: SmartSocket,
        scheduleEntity: ScheduleEntity
    ): Single<ScheduleEntity> {
        // A null id marks a create. The command is passed unchanged, without the mapper used for
        // controller schedules.
        val setSocketScheduleParams = SetSocketScheduleParams(
            null, scheduleEntity.scheduleStartTime, scheduleEntity.scheduleRuleType, scheduleEntity.scheduleNextTime,
            scheduleEntity.scheduleCommand )

        return pairingIdUsecase
            .execute(commandable.controller as Commandable)
            .flatMap {
                // The call takes the controller's pairing id, the socket hwid and the params, in
                // that order.
                restClient.services.setSocketSchedule(
                    it,
                    commandable.hwid,
                    setSocketScheduleParams
                )
            }
            .map { schedule ->
                ScheduleEntity(
                    scheduleEntity.commandableId,
                    schedule.scheduleId,
                    scheduleEntity.scheduleStartTime,
                    scheduleEntity.scheduleNextTime,
                    scheduleEntity.scheduleRuleType,
                    scheduleEntity.scheduleCommand,
                    CommandableType.SMART_SOCKET,
                    scheduleEntity.isActivated
                )
            }
    }

    override fun updateSocketSocketSchedule(
        expansionHwid: String,
        commandable: SmartSocket,
        scheduleEntity: ScheduleEntity
    ): Single<ScheduleEntity> {
        // Carries the existing scheduleId so that the request names the socket schedule being
        // replaced.
        val setSocketScheduleParams = SetSocketScheduleParams(
            scheduleEntity.scheduleId, scheduleEntity.scheduleStartTime, scheduleEntity.scheduleRuleType,
            scheduleEntity.scheduleNextTime, scheduleEntity.scheduleCommand)

        return pairingIdUsecase
            .execute(commandable.controller as Commandable)
            .flatMap {
                // The reply is not read by the map below. The input entity is returned rebuilt,
                // with the SMART_SOCKET type forced.
                restClient.services.updateSocketSchedule(
                    it,
                    commandable.hwid,
                    setSocketScheduleParams
                )
            }
            .map { schedule ->
                ScheduleEntity(
                    scheduleEntity.commandableId,
                    scheduleEntity.scheduleId,
                    scheduleEntity.scheduleStartTime,
                    scheduleEntity.scheduleNextTime,
                    scheduleEntity.scheduleRuleType,
                    scheduleEntity.scheduleCommand,
                    CommandableType.SMART_SOCKET,
                    scheduleEntity.isActivated
                )
            }
    }

    override fun deleteSocketSchedule(commandable: SmartSocket, scheduleId: String): Single<Boolean> {
        // Uses the same controller pairing and socket hwid as the other socket calls. The result
        // is the response's isSuccessful flag.
        return pairingIdUsecase.execute(commandable.controller as Commandable)
            .flatMap { restClient.services.deleteSocketSchedule(it, commandable.hwid, scheduleId) }
            .map { response ->
                response.isSuccessful
            }
    }
}
