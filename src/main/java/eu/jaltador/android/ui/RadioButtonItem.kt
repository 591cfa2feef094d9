/*
 * A list entry with a display name and a selected flag that can be changed.
 */
package eu.jaltador.android.ui

interface RadioButtonItem {
    fun getName(): String
    fun getSelected(): Boolean
    fun setSelected(selected: Boolean)
}
