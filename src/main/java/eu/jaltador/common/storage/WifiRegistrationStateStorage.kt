/*
 * Mutable Wifi registration state: softAp flag, nullable state string and controller.
 */
package eu.jaltador.common.storage

import eu.jaltador.common.entity.Controller

interface WifiRegistrationStateStorage {

    var softAp: Boolean
    var registrationState: String?

    var controller: Controller?
}
