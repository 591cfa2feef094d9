/*
 * Turns a notification's MessageRedirect into an Intent for MainActivity; the only branch, the
 * electricity price warning, passes its device id and date.
 */
package eu.jaltador.android.notification

import android.content.Context
import android.content.Intent

import eu.jaltador.android.data.MessageRedirect
import eu.jaltador.android.main.MainActivity

class MessageRedirectHelper(private val context: Context) {
    fun createIntentFromRedirect(redirect: MessageRedirect): Intent {
        return when (redirect) {
            is MessageRedirect.ElectricityPriceWarning ->
                MainActivity.getElectricityWarningIntent(context, redirect.deviceId, redirect.date).apply {
                    // CLEAR_TOP together with SINGLE_TOP clears the activities above an existing
                    // MainActivity and delivers the intent to that instance instead of creating a
                    // new one.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
        }
    }
}
