/*
 * Fills a toggle drawer row with the button text and a switch image that matches the item's state.
 */
package eu.jaltador.android.ui.drawer

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import eu.jaltador.android.R

class DrawerToggleItemViewHolder(view: View): NavigationDrawerAdapter.DrawerViewHolder<DrawerToggleItem>(view) {

    private val toggle: ImageView = view.findViewById(R.id.ib_drawer_item_button)!!
    private val title = view.findViewById<TextView>(R.id.text_drawer_item_title)!!

    override fun bind(item: DrawerToggleItem) {
        // The image is chosen from the item's state: for example, enabled = false shows
        // ic_switch_off, and true shows ic_switch_on.
        val toggleId = if (item.enabled) R.drawable.ic_switch_on else R.drawable.ic_switch_off
        title.text = item.buttonText
        toggle.setImageDrawable(ContextCompat.getDrawable(itemView.context, toggleId))
    }

}
