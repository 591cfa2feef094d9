/*
 * Holds a currency, an average price, a list of prices and an optional index, and flattens them
 * into a Parcel. The list is written as a count followed by each BigDecimal as a Serializable, and
 * createFromParcel reads that count first to know how many items follow.
 */
package eu.jaltador.common.entity.electricity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.math.BigDecimal

data class ElectricityMarketPriceData(
    val currency: String,
    val priceAverage: BigDecimal,
    val prices: List<BigDecimal>,
    val priceIndex: Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency)
        parcel.writeSerializable(priceAverage)
        parcel.writeInt(prices.size)
        prices.forEach { parcel.writeSerializable(it) }
        // A 0 marker alone means no index; 1 is followed by the index value
        if (priceIndex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priceIndex)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ElectricityMarketPriceData> = Creator()
    }

    class Creator : Parcelable.Creator<ElectricityMarketPriceData> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ElectricityMarketPriceData {
            val currency = parcel.readString()
            val priceAverage = parcel.readSerializable() as BigDecimal
            val pricesSize = parcel.readInt()
            // Items are read as Serializable and cast to List<BigDecimal> below without checking
            // each one; with a count of 3, exactly three values are read before the index marker.
            val prices = ArrayList<Serializable?>(pricesSize).apply {
                repeat(pricesSize) {
                    add(parcel.readSerializable())
                }
            }
            // Only a nonzero marker consumes a second int, which keeps reading aligned with what
            // writeToParcel wrote.
            val priceIndex = if (parcel.readInt() == 0) null else parcel.readInt()

            return ElectricityMarketPriceData(currency!!, priceAverage, prices as List<BigDecimal>, priceIndex)
        }

        override fun newArray(size: Int): Array<ElectricityMarketPriceData?> = arrayOfNulls(size)
    }
}
