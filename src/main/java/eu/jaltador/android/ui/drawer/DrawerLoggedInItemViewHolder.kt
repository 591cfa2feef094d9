/*
 * Fills a logged-in drawer row by showing the item's title.
 */
package eu.jaltador.android.ui.drawer

import android.view.View
import android.widget.TextView
import eu.jaltador.android.R

class DrawerLoggedInItemViewHolder(view: View): NavigationDrawerAdapter.DrawerViewHolder<DrawerLoggedInItem>(view) {

    /**
     * The !! makes a layout without this view fail when the holder is built.
     */
    val title = view.findViewById<TextView>(R.id.text_drawer_item_title)!!

    override fun bind(item: DrawerLoggedInItem) {
        title.text = item.title
    }

}
