/*
 * Holds the state of preset creation, a nullable preset id and a recording step, and makes it
 * Parcelable so it can be saved and restored across Android process or lifecycle boundaries.
 */
package eu.jaltador.android.preset.create

import android.os.Parcel
import android.os.Parcelable

data class PresetState(
    val presetId: String?,
    val recordingStep: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the read order in createFromParcel, string first and then int, or
        // the fields would be read back mismatched.
        parcel.writeString(presetId)
        parcel.writeInt(recordingStep)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PresetState> =
            object : Parcelable.Creator<PresetState> {
                override fun createFromParcel(parcel: Parcel): PresetState {
                    return PresetState(parcel.readString(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<PresetState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
