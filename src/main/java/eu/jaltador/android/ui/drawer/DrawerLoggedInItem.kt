/*
 * Drawer entry for the logged-in user, holding an id and a title. It can be written to and rebuilt
 * from a Parcel.
 */
package eu.jaltador.android.ui.drawer

import android.os.Parcel
import android.os.Parcelable

data class DrawerLoggedInItem(
        override val itemId: Int,
        val title: String):
        DrawerItem(DrawerItemType.DRAWER_LOGGED_IN_USER_ITEM, itemId) {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The fields are written in the same order that createFromParcel reads them, id first and then
     * title.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemId)
        parcel.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawerLoggedInItem> = object : Parcelable.Creator<DrawerLoggedInItem> {
            // The title is non-null, so a parcel that holds a null string there throws here.
            override fun createFromParcel(parcel: Parcel): DrawerLoggedInItem = DrawerLoggedInItem(parcel.readInt(), parcel.readString()!!)
            override fun newArray(size: Int): Array<DrawerLoggedInItem?> = arrayOfNulls(size)
        }
    }
}
