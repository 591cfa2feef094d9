/*
 * Carries a Setup with its manufacturer and model ids across Android Parcels. writeToParcel and
 * Creator.createFromParcel must use the same field order: the setup as a Serializable, then the
 * two strings.
 */
package eu.jaltador.common.entity.configuration

import android.os.Parcel
import android.os.Parcelable
import eu.jaltador.common.entity.Setup

data class SetupConfiguration(val setup: Setup, val manufacturerId: String, val modelId: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(setup)
        parcel.writeString(manufacturerId)
        parcel.writeString(modelId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetupConfiguration> = Creator()
    }

    class Creator : Parcelable.Creator<SetupConfiguration> {

        /**
         * The !! throws if a string was written as null, and the cast throws ClassCastException if
         * the Serializable read back is not a Setup.
         */
        override fun createFromParcel(parcel: Parcel): SetupConfiguration =
            SetupConfiguration(parcel.readSerializable() as Setup, parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<SetupConfiguration?> = arrayOfNulls(size)
    }
}
