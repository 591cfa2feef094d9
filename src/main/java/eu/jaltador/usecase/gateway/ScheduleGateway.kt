/*
 * Declares the schedule requests, list, create, update and delete, in two parallel sets: one
 * addressed by any Commandable, one by a SmartSocket. Creating and updating a socket schedule also
 * take the expansion's hardware id, while deleting takes only the schedule id; deletions are
 * answered with a Boolean.
 */
package eu.jaltador.usecase.gateway

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.ScheduleEntity
import eu.jaltador.common.entity.SmartSocket
import io.reactivex.Single

interface ScheduleGateway {
    fun getSchedules(commandable: Commandable): Single<List<ScheduleEntity>>
    fun setSchedule(commandable: Commandable, scheduleEntity: ScheduleEntity): Single<ScheduleEntity>
    fun updateSchedule(commandable: Commandable, scheduleEntity: ScheduleEntity): Single<ScheduleEntity>
    fun deleteSchedule(commandable: Commandable, scheduleId: String): Single<Boolean>
    fun getSocketSchedules(commandable: SmartSocket): Single<List<ScheduleEntity>>
    fun setSocketSocketSchedule(expansionHwid: String, commandable: SmartSocket, scheduleEntity: ScheduleEntity): Single<ScheduleEntity>
    fun updateSocketSocketSchedule(expansionHwid: String, commandable: SmartSocket, scheduleEntity: ScheduleEntity): Single<ScheduleEntity>
    fun deleteSocketSchedule(commandable: SmartSocket, scheduleId: String): Single<Boolean>
}
