/*
 * Defines the MainAction variants, each Parcelable so it can be written to and rebuilt from an
 * Android Parcel. Every variant writes its fields in a fixed order, and its CREATOR reads them
 * back in that same order, so the two sides must change together. ExistingCommandables carries two
 * optional lists of serializable entities and ElectricityWarning carries an id and a date. Demo
 * and Default are singletons that carry only a marker int.
 */
package eu.jaltador.android.main

import android.os.Parcel
import android.os.Parcelable
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import java.util.Calendar

sealed interface MainAction : Parcelable {
    data class ExistingCommandables(
        val commandables: java.util.ArrayList<Commandable>?,
        val configurations: java.util.ArrayList<Conf>?
    ) : MainAction {

        /**
         * Each list is written as a presence flag (0 for null, 1 otherwise), then its size, then
         * each element through Java serialization. For example, two commandables and null
         * configurations give 1, 2, item, item, 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The flag keeps null apart from empty: an empty list writes 1, 0 and reads back as an
            // empty list, not null.
            if (commandables == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(commandables.size)
                for (nextCommandable in commandables) {
                    parcel.writeSerializable(nextCommandable)
                }
            }
            if (configurations == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(configurations.size)
                for (nextConf in configurations) {
                    parcel.writeSerializable(nextConf)
                }
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ExistingCommandables> {
                // Mirrors writeToParcel. It reads the flag, and only when the flag is non-zero
                // does it read a size and that many elements, casting each back to its type. A
                // list written as null stays null.
                override fun createFromParcel(parcel: Parcel): ExistingCommandables {
                    var commandables: java.util.ArrayList<Commandable>? = null
                    var confs: java.util.ArrayList<Conf>? = null

                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        commandables = java.util.ArrayList(size)
                        for (i in 0 until size) {
                            commandables.add(parcel.readSerializable() as Commandable)
                        }
                    }

                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        confs = java.util.ArrayList(size)
                        for (i in 0 until size) {
                            confs.add(parcel.readSerializable() as Conf)
                        }
                    }

                    return ExistingCommandables(commandables, confs)
                }

                override fun newArray(size: Int): Array<ExistingCommandables?> = arrayOfNulls(size)
            }
        }
    }

    object Demo : MainAction {
        /**
         * Writes one marker int that the CREATOR reads and discards, so the read and write sides
         * stay the same length.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val flagMarker: Int = 1
            parcel.writeInt(flagMarker)
        }

        override fun describeContents(): Int = 0

        @JvmField
        val CREATOR: Parcelable.Creator<Demo> = object : Parcelable.Creator<Demo> {
            override fun createFromParcel(parcel: Parcel): Demo {
                parcel.readInt()
                // Returns the singleton, so identity checks against Demo still hold after a parcel
                // round trip.
                return Demo
            }

            override fun newArray(size: Int): Array<Demo?> = arrayOfNulls(size)
        }
    }

    /**
     * Uses the same layout as Demo: one marker int goes out, one is read and ignored on the way
     * back, and the singleton is returned.
     */
    object Default : MainAction {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val flagMarker: Int = 1
            parcel.writeInt(flagMarker)
        }

        override fun describeContents(): Int = 0

        @JvmField
        val CREATOR: Parcelable.Creator<Default> = object : Parcelable.Creator<Default> {
            override fun createFromParcel(parcel: Parcel): Default {
                parcel.readInt()
                return Default
            }

            override fun newArray(size: Int): Array<Default?> = arrayOfNulls(size)
        }
    }

    data class ElectricityWarning(
        val commandableId: Long,
        val targetDate: Calendar
    ) : MainAction {
        /**
         * Writes the id as a long and the Calendar through Java serialization. createFromParcel
         * must read them in this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(commandableId)
            parcel.writeSerializable(targetDate)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ElectricityWarning> = object : Parcelable.Creator<ElectricityWarning> {
                override fun createFromParcel(parcel: Parcel): ElectricityWarning {
                    val cid: Long = parcel.readLong()
                    // The Calendar comes back as a deserialized copy, not the instance that was
                    // written.
                    val date: Calendar = parcel.readSerializable() as Calendar
                    return ElectricityWarning(cid, date)
                }

                override fun newArray(size: Int): Array<ElectricityWarning?> = arrayOfNulls(size)
            }
        }
    }
}
