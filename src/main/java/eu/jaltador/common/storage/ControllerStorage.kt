/*
 * Persistence contract for controllers, their pairings and pairing ids, and for loading the user's
 * commandables with confs.
 */
package eu.jaltador.common.storage

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.auth.User

import java.util.ArrayList

import kotlin.Pair

interface ControllerStorage {
    fun createControllerAndPairing(controller: Controller, pairing: Pairing): Long
    fun deleteRegisteredUserWifiControllers(): Boolean
    fun deleteControllerAndPairing(controller: Controller): Boolean
    fun updatePairingId(pairing: Pairing): Boolean
    /**
     * The result is nullable, so callers must handle a missing pairing id.
     */
    fun getPairingId(cid: String, hwid: String): String?
    fun updateControllerPairingAndUser(controller: Controller, pairing: Pairing, user: User): Boolean
    /**
     * The Kotlin Pair holds commandables first and confs second, both as mutable ArrayLists.
     */
    fun loadUserCommandablesAndConfs(): Pair<ArrayList<Commandable>, ArrayList<Conf>>
}
