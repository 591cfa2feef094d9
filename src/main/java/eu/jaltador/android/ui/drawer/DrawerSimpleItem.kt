/*
 * Drawer entry with an id, a title and an optional subtitle, which can be written to and read from
 * a Parcel.
 */
package eu.jaltador.android.ui.drawer

import android.os.Parcel
import android.os.Parcelable

data class DrawerSimpleItem(
        override val itemId: Int,
        val title : String,
        val subtitle : String?):
        DrawerItem(DrawerItemType.DRAWER_SIMPLE_ITEM, itemId) {

    /**
     * Builds an entry with no subtitle, so the view holder hides the subtitle line.
     */
    constructor(itemId: Int, title : String) : this(itemId, title, null)


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is id, title, subtitle, and createFromParcel must read the values back in that
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawerSimpleItem> = object : Parcelable.Creator<DrawerSimpleItem> {
            override fun createFromParcel(parcel: Parcel): DrawerSimpleItem {
                // The title must be present, so !! throws if it is missing. The subtitle may come
                // back null.
                return DrawerSimpleItem(parcel.readInt(), parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<DrawerSimpleItem?> = arrayOfNulls(size)
        }
    }
}
