/*
 * Maps ControllerStorage calls onto DatabaseWrapper. The pairing id is stored on the controller
 * row, so creating, updating and looking up a pairing all go through saved controller rows.
 * loadUserCommandablesAndConfs asks CommandableUsecase for the user's commandables and adds the
 * stored conf state of each controller and group.
 */
package eu.jaltador.android.common.storage

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Group
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.auth.User
import eu.jaltador.common.storage.ControllerStorage
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.entity.StateDAO
import eu.jaltador.entity.controller.ControllerDAO
import eu.jaltador.usecase.commandable.CommandableUsecase

/**
 * Controllers and their pairings in the local database.
 */
class ControllerStorageImpl(
    private val databaseWrapper: DatabaseWrapper,
    private val commandableUsecase: CommandableUsecase
) : ControllerStorage {

    override fun createControllerAndPairing(controller: Controller, pairing: Pairing): Long {
        // The pairing id is copied onto the entity before conversion, so it lands in the same
        // saved row.
        controller.pairingId = pairing.pairingId
        return databaseWrapper.saveController(ControllerDAO.controllerToControllerDao(controller, null))
    }

    override fun deleteRegisteredUserWifiControllers(): Boolean = databaseWrapper.deleteRegisteredUserWifiControllers()

    override fun deleteControllerAndPairing(controller: Controller): Boolean = databaseWrapper.deleteController(controller.id)

    override fun updatePairingId(pairing: Pairing): Boolean =
        databaseWrapper.updateControllerPairingId(pairing.cid, pairing.hwID, pairing.pairingId)

    /**
     * Scans all stored controllers and returns the pairing id of the first whose cid and hwid both
     * match. It returns null when none matches or that row has no pairing id.
     */
    override fun getPairingId(cid: String, hwid: String): String? =
        databaseWrapper.loadControllers().firstOrNull { it.controllerCid == cid && it.hwid == hwid }?.pairingId

    override fun updateControllerPairingAndUser(controller: Controller, pairing: Pairing, user: User): Boolean {
        controller.pairingId = pairing.pairingId
        controller.setUser(user)
        // The stored row is updated in place rather than rebuilt from the entity. When no row
        // exists it returns false, although the passed controller has already been changed above.
        val dao = databaseWrapper.loadController(controller.id) ?: return false
        dao.pairingId = pairing.pairingId
        dao.accountUserId = controller.accountUserId
        // Any id other than -1 from saveController counts as success.
        return databaseWrapper.saveController(dao) != -1L
    }

    override fun loadUserCommandablesAndConfs(): kotlin.Pair<ArrayList<Commandable>, ArrayList<Conf>> {
        val commandables = commandableUsecase.loadAllUserCommandables(false)
        val confs = ArrayList<Conf>()
        for (commandable in commandables) {
            // Only controllers and groups are looked up for a stored conf state, and one without a
            // stored state adds nothing. So confs can be shorter than commandables and is not
            // index-aligned with it.
            val group = commandable is Group
            if (commandable is Controller || group) {
                databaseWrapper.loadConfStatus(commandable.id, group)
                    ?.let { confs.add(StateDAO.stateDAOtoConf(it, if (group) 104 else 100)) }
            }
        }
        return Pair(commandables, confs)
    }
}
