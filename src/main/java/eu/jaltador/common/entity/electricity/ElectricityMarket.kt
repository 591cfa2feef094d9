/*
 * Describes an electricity market with its name and currency and makes it Parcelable. The three
 * strings are written and read back in the same order, market, marketName, then currency, so
 * reordering one side alone would silently swap fields.
 */
package eu.jaltador.common.entity.electricity

import android.os.Parcel
import android.os.Parcelable

data class ElectricityMarket(
    val market: String,
    val marketName: String,
    val currency: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(market)
        parcel.writeString(marketName)
        parcel.writeString(currency)
    }

    /**
     * Returns market rather than marketName.
     */
    fun displayName(): String = market

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ElectricityMarket> = Creator()
    }

    class Creator : Parcelable.Creator<ElectricityMarket> {

        override fun createFromParcel(parcel: Parcel): ElectricityMarket =
            ElectricityMarket(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<ElectricityMarket?> = arrayOfNulls(size)
    }
}
