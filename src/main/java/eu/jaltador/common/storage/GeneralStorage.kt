package eu.jaltador.common.storage

import eu.jaltador.common.entity.electricity.ElectricityPriceUpdate

/**
 * This interface defines general storage access methods used application wide
 */
interface GeneralStorage {
    var electricityRegion: String?

    var electricityPriceOptedIn: Boolean

    /**
     * Tracks whether the dialog was shown, not the user's answer, which electricityPriceOptedIn
     * holds.
     */
    var electricityPriceOptInDialogShown: Boolean

    var lastElectricityPriceUpdate: List<ElectricityPriceUpdate>

    var doNotShowAgain: Boolean
}
