/*
 * Fills a logo drawer row by loading the item's drawable into its image view.
 */
package eu.jaltador.android.ui.drawer

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import eu.jaltador.android.R

class DrawerLogoItemViewHolder(view: View): NavigationDrawerAdapter.DrawerViewHolder<DrawerLogoItem>(view) {

    private val imageView: ImageView = view.findViewById(R.id.iv_drawer_logo)!!

    override fun bind(item: DrawerLogoItem) {
        // The resource id is looked up in the row's context each time the row is bound. An id that
        // doesn't exist makes this call throw Resources.NotFoundException.
        val logo = ContextCompat.getDrawable(itemView.context, item.logoId)
        imageView.setImageDrawable(logo)
    }
}
