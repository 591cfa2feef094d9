/*
 * Links the drawer to the toolbar toggle and refreshes the activity's options menu whenever the
 * drawer opens or closes. The item stored in the activity's selectedDrawerItem is applied only
 * after the drawer finishes closing, and then it is reset.
 */
package eu.jaltador.android.main

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import eu.jaltador.android.R

class MainActivityOnCreateClosure4 internal constructor(
    private val activity: MainActivity,
    layout: DrawerLayout,
    toolbar: Toolbar
) : ActionBarDrawerToggle(activity, layout, toolbar, R.string.text_drawer_open, R.string.text_drawer_close) {
    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        this.activity.supportInvalidateOptionsMenu()
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        this.activity.selectItem(this.activity.selectedDrawerItem)
        // The reset happens after selectItem has read the value, so the next close passes -1
        // unless the field is set again.
        this.activity.selectedDrawerItem = -1
        this.activity.supportInvalidateOptionsMenu()
    }
}
