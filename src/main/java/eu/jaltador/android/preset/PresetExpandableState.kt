/*
 * Carries the preset panel's expanded flag, edit mode and preset list across a Parcel.
 * writeToParcel writes both flags as ints, then the list size, then each preset, and Creator reads
 * them back in that order, so both sides must change together.
 */
package eu.jaltador.android.preset

import android.os.Parcel
import android.os.Parcelable

import eu.jaltador.common.entity.preset.Preset

import java.util.ArrayList

/**
 * Preset Panel Presenter state.
 */
data class PresetExpandableState(val isExpanded: Boolean,
                                 val editMode: Boolean,
                                 val presetList: List<Preset>) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isExpanded) 1 else 0)
        out.writeInt(if (editMode) 1 else 0)
        out.writeInt(presetList.size)
        presetList.forEach { out.writeParcelable(it, flags) }
    }

    class Creator : Parcelable.Creator<PresetExpandableState> {
        override fun createFromParcel(parcel: Parcel): PresetExpandableState {
            // Any nonzero int reads as true, matching the 1 or 0 written above.
            val isExpanded = parcel.readInt() != 0
            val editMode = parcel.readInt() != 0
            val size = parcel.readInt()
            // readParcelable yields nullable values, hence the Preset? list cast to List<Preset>
            // below.
            val list = ArrayList<Preset?>(size)
            for (i in 0 until size) {
                list.add(parcel.readParcelable(PresetExpandableState::class.java.classLoader))
            }
            @Suppress("UNCHECKED_CAST")
            return PresetExpandableState(isExpanded = isExpanded,
                    editMode = editMode,
                    presetList = list as List<Preset>)
        }

        override fun newArray(size: Int): Array<PresetExpandableState?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where Android's Parcelable handling looks
         * for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PresetExpandableState> = Creator()
    }
}
