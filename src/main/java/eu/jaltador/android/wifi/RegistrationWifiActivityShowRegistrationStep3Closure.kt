/*
 * Builds the step-three fragment only when invoked, reading hwid from the activity's controller at
 * that moment, so the controller must be set by then or the !! throws.
 */
package eu.jaltador.android.wifi

import androidx.fragment.app.Fragment

import eu.jaltador.android.wifi.s3.RegistrationWifiStep3Fragment

class RegistrationWifiActivityShowRegistrationStep3Closure(
    private val networkPrefix: String,
    private val activity: RegistrationWifiActivity,
    private val ssid: String,
    private val password: String) : () -> Fragment {

    override fun invoke(): Fragment {
        return RegistrationWifiStep3Fragment.newInstance(
            networkPrefix,
            activity.controller!!.hwid,
            ssid, password)
    }
}
