/*
 * Holds the electricity screen's state as a Parcelable so it can be saved and restored.
 * writeToParcel and createFromParcel must handle fields in exactly the same order. Each nullable
 * list is stored as a 1/0 presence flag, then a size, then its elements. BigDecimal prices,
 * Controller and Setup go through Java serialization; the market data and regions go through
 * Parcelable.
 */
package eu.jaltador.android.electricity

import android.os.Parcel
import android.os.Parcelable
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.entity.electricity.ElectricityMarketPriceData
import java.math.BigDecimal

/**
 * expanded and prices are var and may change after construction; expanded defaults to false.
 */
data class ElectricityPriceFragmentState(
    var expanded: Boolean = false,
    val targetDate: ElectricityPriceContract.TargetDate,
    val selectedIndex: Int,
    var prices: List<BigDecimal>?,
    val todaysData: ElectricityMarketPriceData?,
    val tomorrowsData: ElectricityMarketPriceData?,
    val controller: Controller?,
    val setup: Setup?,
    val electricityRegions: List<ElectricityMarket>?
): Parcelable {
    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every write here must be matched by a read at the same position in createFromParcel, or all
     * later fields are misread.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // 1/0
        out.writeInt(if (this.expanded) 1 else 0)
        // String
        out.writeString(targetDate.name)
        // int
        out.writeInt(selectedIndex)

        // List<BigDecimal>
        if (prices != null) {
            // For three prices this writes 1, 3, then three serialized values; for null it writes
            // only 0 and no size.
            out.writeInt(1)
            out.writeInt(prices!!.size)
            for (single in prices!!)
            out.writeSerializable(single)
        } else {
            out.writeInt(0)
        }

        //MarketPriceData
        out.writeParcelable(todaysData, flags)
        //MarketPriceData
        out.writeParcelable(tomorrowsData, flags)

        // Written as Serializable, so Controller and Setup must be serializable types.
        out.writeSerializable(controller)
        out.writeSerializable(setup)

        // List<ElectricityMarket>
        if (electricityRegions != null) {
            out.writeInt(1)
            out.writeInt(electricityRegions.size)
            for (single in electricityRegions)
                out.writeParcelable(single, flags)
        } else {
            out.writeInt(0)
        }
    }

    /**
     * Android finds the creator through a static field named CREATOR, which naming the companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<ElectricityPriceFragmentState> {
        override fun createFromParcel(parcel: Parcel): ElectricityPriceFragmentState {
            return ElectricityPriceFragmentState(
                //int
                parcel.readInt() != 0,
                //String
                ElectricityPriceContract.TargetDate.valueOf(parcel.readString()!!),
                //int
                parcel.readInt(),
                //List<BigDecimal>
                if (parcel.readInt() != 0) {
                    // Size is read only when the flag was non-zero, mirroring the write side.
                    val size = parcel.readInt()
                    val list = ArrayList<BigDecimal>(size)
                    repeat (size) { list.add(parcel.readSerializable() as BigDecimal) }
                    list
                } else { null },
                //MarketPriceData
                parcel.readParcelable(ElectricityPriceFragmentState::class.java.classLoader),
                //MarketPriceData
                parcel.readParcelable(ElectricityPriceFragmentState::class.java.classLoader),
                //Controller
                parcel.readSerializable() as Controller?,
                //Setup
                parcel.readSerializable() as Setup?,

                // List<ElectricityMarket>
                if (parcel.readInt() != 0) {
                    val unparsedSize = parcel.readInt()
                    val list = ArrayList<ElectricityMarket>(unparsedSize)
                    // Each region read is asserted non-null, so a null element throws during
                    // restore.
                    repeat (unparsedSize) { list.add(parcel.readParcelable(ElectricityPriceFragmentState::class.java.classLoader)!!) }
                    list
                } else { null }
            )
        }

        /**
         * Returns an array of nulls that the caller fills.
         */
        override fun newArray(size: Int): Array<ElectricityPriceFragmentState?> {
            return arrayOfNulls(size)
        }
    }
}
