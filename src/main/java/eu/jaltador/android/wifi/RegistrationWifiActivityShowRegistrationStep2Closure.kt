package eu.jaltador.android.wifi

import androidx.fragment.app.Fragment

import eu.jaltador.android.wifi.s2.RegistrationWifiStep2Fragment

/**
 * Builds the step 2 fragment when invoked, passing the softAp flag and the hardware-id prefix.
 */
class RegistrationWifiActivityShowRegistrationStep2Closure(
    private val softAp: Boolean,
    private val activity: RegistrationWifiActivity) : () -> Fragment {

    override fun invoke(): Fragment {
        // Throws if controller is null, or on the next line if hwid is under five characters.
        val code = activity.controller!!.hwid
        // Network name prefix is the first five characters of the hardware id
        val name = code.substring(0, 5)
        return RegistrationWifiStep2Fragment.newInstance(softAp, name)
    }
}
