/*
 * Lists the four kinds of drawer row an item can declare.
 */
package eu.jaltador.android.ui.drawer

enum class DrawerItemType {
    DRAWER_SIMPLE_ITEM,
    DRAWER_LOGGED_IN_USER_ITEM,
    DRAWER_LOGO_ITEM,
    DRAWER_TOGGLE_ITEM
}
