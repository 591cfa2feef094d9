/*
 * Records when prices were last updated for a controller id and passes that through Parcels. The
 * id is written as a long and the Date as a Serializable, and the Creator reads them back in that
 * same order; lastUpdated can be reassigned after creation.
 */
package eu.jaltador.common.entity.electricity

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ElectricityPriceUpdate(val controllerId: Long, var lastUpdated: Date) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(controllerId)
        parcel.writeSerializable(lastUpdated)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ElectricityPriceUpdate> = Creator()
    }

    class Creator : Parcelable.Creator<ElectricityPriceUpdate> {

        override fun createFromParcel(parcel: Parcel): ElectricityPriceUpdate =
            ElectricityPriceUpdate(parcel.readLong(), parcel.readSerializable() as Date)

        override fun newArray(size: Int): Array<ElectricityPriceUpdate?> = arrayOfNulls(size)
    }
}
