/*
 * Shows hand-built sample notifications for manual checks, passing each fixed Message or
 * WarningMessage through the local notification manager.
 */
package eu.jaltador.android.util

import android.content.Context

import eu.jaltador.android.data.Message
import eu.jaltador.android.data.MessageRedirect
import eu.jaltador.android.data.WarningMessage
import eu.jaltador.android.di.provideLocalNotificationManager

import java.util.Calendar

object DebugUtils {

    fun showMockNotification(context: Context) {
        showNotification(context, Message(
                1, "Controller name", 0, "Generic title", "Generic mock message"))
    }

    /**
     * Builds an electricity price warning for the given device, with empty text fields and a
     * redirect carrying the same device id and date.
     */
    fun showElectricityAlarmNotification(context: Context, deviceId: Long, date: Calendar) {
        showNotification(context, WarningMessage(deviceId, "Device $deviceId",
                WarningMessage.TYPE_WARNING_ELECTRICITY_PRICE, "", "",
                MessageRedirect.ElectricityPriceWarning(deviceId, date)
        ))
    }

    private fun showNotification(context: Context, message: Message) {
        provideLocalNotificationManager(context).showNotification(message)
    }
}
