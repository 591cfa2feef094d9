/*
 * Maps market region codes to default low and high electricity price limits per kWh, and exposes
 * them scaled by 1000 as strings for MWh thresholds. Codes are grouped into five lists, each
 * sharing one low/high pair. getRegionDefaults picks the pair by list membership, and the two
 * threshold methods scale that pair and turn it into a string.
 */
package eu.jaltador.usecase.electricity

import eu.jaltador.data.entity.electricity.ElectricityPriceLimits

object RegionDefaultsHelper {

    /**
     * Each region's pair is passed to ElectricityPriceLimits in low, high order.
     */
    private const val REGION_1_DEFAULT_LOW_KWH = 0.70
    private const val REGION_1_DEFAULT_HIGH_KWH = 1.87

    private const val REGION_2_DEFAULT_LOW_KWH = 1.64
    private const val REGION_2_DEFAULT_HIGH_KWH = 4.36

    private const val REGION_3_DEFAULT_LOW_KWH = 1.58
    private const val REGION_3_DEFAULT_HIGH_KWH = 4.21

    private const val REGION_4_DEFAULT_LOW_KWH = 1.12
    private const val REGION_4_DEFAULT_HIGH_KWH = 2.98

    private const val REGION_5_DEFAULT_LOW_KWH = 0.15
    private const val REGION_5_DEFAULT_HIGH_KWH = 0.40

    /**
     * If a code appeared in more than one list, it would take the limits of the earliest list,
     * because the when in getRegionDefaults checks the lists in order.
     */
    private val REGION_1 = arrayOf("PL")

    private val REGION_2 = arrayOf("SE1", "SE2", "SE3", "SE4")

    private val REGION_3 = arrayOf("NO1", "NO2", "NO3", "NO4", "NO5")

    private val REGION_4 = arrayOf("DK1", "DK2")

    private val REGION_5 = arrayOf("FI", "EE", "LT", "LV", "DE", "NL")

    /**
     * A null or unknown region gives null. For FI, the low of 0.15 becomes 150.0 and is returned
     * as "150.0".
     */
    @JvmStatic
    fun getRegionDefaultMinimumThresholdMwh(region: String?): String? {
        if (region == null) {
            return null
        }

        val defaultsForRegion = getRegionDefaults(region) ?: return null
        return convertKwhToMwh(defaultsForRegion.minKwh).toString()
    }

    /**
     * Mirrors the minimum variant but reads maxKwh, so FI's 0.40 is returned as "400.0".
     */
    @JvmStatic
    fun getRegionDefaultMaximumThresholdMwh(region: String?): String? {
        if (region == null) {
            return null
        }

        val defaultsForRegion = getRegionDefaults(region) ?: return null
        return convertKwhToMwh(defaultsForRegion.maxKwh).toString()
    }

    // Default low/high kWh price limits for a market region, or null for unknown regions
    fun getRegionDefaults(region: String): ElectricityPriceLimits? {
        // Matching uses exact, case-sensitive string equality, so "se1" falls through to null.
        return when (region) {
            in REGION_1 -> ElectricityPriceLimits(REGION_1_DEFAULT_LOW_KWH, REGION_1_DEFAULT_HIGH_KWH)
            in REGION_2 -> ElectricityPriceLimits(REGION_2_DEFAULT_LOW_KWH, REGION_2_DEFAULT_HIGH_KWH)
            in REGION_3 -> ElectricityPriceLimits(REGION_3_DEFAULT_LOW_KWH, REGION_3_DEFAULT_HIGH_KWH)
            in REGION_4 -> ElectricityPriceLimits(REGION_4_DEFAULT_LOW_KWH, REGION_4_DEFAULT_HIGH_KWH)
            in REGION_5 -> ElectricityPriceLimits(REGION_5_DEFAULT_LOW_KWH, REGION_5_DEFAULT_HIGH_KWH)
            else -> null
        }
    }

    /**
     * A plain factor of 1000 with no rounding; callers turn the raw Double into a string.
     */
    @JvmStatic
    fun convertKwhToMwh(input: Double): Double {
        return input * 1000
    }
}
