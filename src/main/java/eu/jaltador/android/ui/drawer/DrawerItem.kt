/*
 * Base type for drawer entries; each entry carries a kind and an id.
 */
package eu.jaltador.android.ui.drawer

import android.os.Parcelable

abstract class DrawerItem( val type : DrawerItemType, open val itemId : Int) : Parcelable
