package eu.jaltador.android.data

import java.io.Serializable
import java.util.Calendar

/**
 * Where a notification leads when it is opened.
 */
sealed class MessageRedirect : Serializable {

    /**
     * Serialized along with its Message, so every field must stay serializable.
     */
    data class ElectricityPriceWarning(val deviceId: Long, val date: Calendar) : MessageRedirect()
}
