/*
 * Formats electricity prices to two decimals, returning null for a null price or when formatting
 * throws.
 */
package eu.jaltador.android.util

import java.math.BigDecimal
import java.text.DecimalFormat

object NumberUtil {

    fun formatElectricityPrice(price: BigDecimal?): String? {
        if (price == null) {
            return null
        }

        try {
            return createElectricityPriceFormat(price < BigDecimal(10)).format(price)
        } catch (e: Exception) {
            return null
        }
    }

    fun formatElectricityPrice(price: Double?): String? {
        if (price == null) {
            return null
        }

        try {
            return createElectricityPriceFormat(price < 10).format(price)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Both patterns give two decimals; prices of 10 or more already have two integer digits, so
     * padding adds nothing there: 3.456 gives 3.46, 12.5 gives 12.50.
     */
    private fun createElectricityPriceFormat(singleDigit: Boolean): DecimalFormat {
        return if (singleDigit) DecimalFormat("0.00") else DecimalFormat("00.00")
    }
}
