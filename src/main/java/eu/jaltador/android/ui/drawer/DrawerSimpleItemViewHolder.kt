/*
 * Fills a simple drawer row with the title, and shows the subtitle only when it has text.
 */
package eu.jaltador.android.ui.drawer

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import eu.jaltador.android.R

class DrawerSimpleItemViewHolder(view: View): NavigationDrawerAdapter.DrawerViewHolder<DrawerSimpleItem>(view) {

    val title = view.findViewById<TextView>(R.id.text_drawer_item_title)!!
    private val subtitle = view.findViewById<TextView>(R.id.text_drawer_item_subtitle)!!

    override fun bind(item: DrawerSimpleItem) {
        title.text = item.title
        // TextUtils.isEmpty is true for both null and "", so a subtitle of "" is hidden just like
        // a missing one. GONE also removes the space the subtitle would take.
        if (!TextUtils.isEmpty(item.subtitle)) {
            subtitle.visibility = View.VISIBLE
            subtitle.text = item.subtitle
        } else {
            subtitle.visibility = View.GONE
        }
    }
}
