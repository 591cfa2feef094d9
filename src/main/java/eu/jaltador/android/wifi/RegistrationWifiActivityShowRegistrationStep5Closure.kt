/*
 * Deferred factory for the step-five fragment that carries only the pump-autodetected flag fixed
 * at construction.
 */
package eu.jaltador.android.wifi

import androidx.fragment.app.Fragment

import eu.jaltador.android.wifi.s5.RegistrationWifiStep5Fragment

class RegistrationWifiActivityShowRegistrationStep5Closure(
    private val pumpAutodetected: Boolean) : () -> Fragment {

    override fun invoke(): Fragment {
        return RegistrationWifiStep5Fragment.newInstance(pumpAutodetected)
    }
}
