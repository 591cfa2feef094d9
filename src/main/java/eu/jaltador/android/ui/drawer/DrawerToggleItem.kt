/*
 * Drawer entry for a row with an on/off switch. It holds a label, two drawable ids and the current
 * state, and can be parcelled.
 */
package eu.jaltador.android.ui.drawer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class DrawerToggleItem(override val itemId: Int, val buttonText : String, @DrawableRes val onToggleDrawableId : Int, @DrawableRes val offToggleDrawableId : Int, val enabled: Boolean) : DrawerItem(DrawerItemType.DRAWER_TOGGLE_ITEM, itemId) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The field order here must match the reads in createFromParcel: id, text, on drawable,
        // off drawable, state.
        parcel.writeInt(itemId)
        parcel.writeString(buttonText)
        parcel.writeInt(onToggleDrawableId)
        parcel.writeInt(offToggleDrawableId)
        // The boolean is stored as 1 or 0.
        parcel.writeInt(if (enabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawerToggleItem> = object : Parcelable.Creator<DrawerToggleItem> {
            // Any non-zero int read for the state gives enabled = true.
            override fun createFromParcel(parcel: Parcel): DrawerToggleItem = DrawerToggleItem(parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0)
            override fun newArray(size: Int): Array<DrawerToggleItem?>  = arrayOfNulls(size)
        }
    }

}
