/*
 * Drawer entry that shows only a logo drawable. Its item id is always the fixed
 * Constants.DRAWER_ITEM_EMPTY value.
 */
package eu.jaltador.android.ui.drawer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import eu.jaltador.common.constants.Constants

data class DrawerLogoItem(
        @DrawableRes
        val logoId: Int):
        DrawerItem(DrawerItemType.DRAWER_LOGO_ITEM, Constants.DRAWER_ITEM_EMPTY) {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only logoId is written, because the type and the id are fixed by the constructor. A restored
     * item therefore gets the same constant id again.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(logoId)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawerLogoItem> = object : Parcelable.Creator<DrawerLogoItem> {
            override fun createFromParcel(parcel: Parcel): DrawerLogoItem = DrawerLogoItem(parcel.readInt())
            override fun newArray(size: Int): Array<DrawerLogoItem?> = arrayOfNulls(size)
        }
    }
}
