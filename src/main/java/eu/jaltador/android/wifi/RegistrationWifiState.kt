/*
 * Serializable snapshot of an in-progress registration, built by the presenter's getState and read
 * back in subscribe when the screen is recreated.
 */
package eu.jaltador.android.wifi

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller

import java.io.Serializable
import java.util.ArrayList

data class RegistrationWifiState(val controller: Controller?,
                                 val softAp: Boolean,
                                 val ssid: String?,
                                 val password: String?,
                                 val networkPrefix: String?,
                                 val commandables: ArrayList<Commandable>?,
                                 val confs: ArrayList<Conf>?) : Serializable {
}
