/*
 * Holds a title plus an optional, nullable subtitle, with value equality.
 */
package eu.jaltador.android.ui

data class DrawerItem(val title: String, val subtitle: String?) {
    /**
     * Leaves subtitle null when only a title is given.
     */
    constructor(title: String) : this(title, null)
}
