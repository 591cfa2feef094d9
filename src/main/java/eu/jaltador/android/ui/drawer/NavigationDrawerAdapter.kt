/*
 * Shows the navigation drawer as a RecyclerView list with four row kinds. Each DrawerItem's type
 * field picks an integer view type. onCreateViewHolder inflates the matching layout and holder for
 * that type, and onBindViewHolder hands the item to the holder according to the item's class. When
 * a bound row is clicked, it reports its itemId to the listener given at construction. The list is
 * replaced as a whole through updateData.
 */
package eu.jaltador.android.ui.drawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import eu.jaltador.android.R

class NavigationDrawerAdapter(
  private val itemListener: NavigationDrawerListener
) : RecyclerView.Adapter<NavigationDrawerAdapter.DrawerViewHolder<*>>() {

  /**
   * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they must
   * stay distinct.
   */
  companion object {
    const val VIEW_TYPE_SIMPLE_ITEM = 1
    const val VIEW_TYPE_TOGGLE_ITEM = 2
    const val VIEW_TYPE_LOGGED_IN_ITEM = 3
    const val VIEW_TYPE_LOGO_ITEM = 4
  }

  /**
   * Assigning this directly does not notify the RecyclerView; updateData does both.
   */
  var data: List<DrawerItem> = ArrayList()

  override fun getItemViewType(position: Int): Int {
    // The when is exhaustive over DrawerItemType with no else, so a new enum value will not
    // compile until it is mapped here.
    return when(getItem(position).type) {

      DrawerItemType.DRAWER_SIMPLE_ITEM -> VIEW_TYPE_SIMPLE_ITEM
      DrawerItemType.DRAWER_LOGO_ITEM -> VIEW_TYPE_LOGO_ITEM
      DrawerItemType.DRAWER_TOGGLE_ITEM -> VIEW_TYPE_TOGGLE_ITEM
      DrawerItemType.DRAWER_LOGGED_IN_USER_ITEM -> VIEW_TYPE_LOGGED_IN_ITEM
    }
  }

  fun updateData(newData: List<DrawerItem>) {
    data = newData
    notifyDataSetChanged()
  }

  fun getItem(position: Int): DrawerItem {
    return data[position]
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerViewHolder<*> {
    return when (viewType) {
      VIEW_TYPE_SIMPLE_ITEM -> {
        DrawerSimpleItemViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_drawer, parent, false)
        )
      }
      VIEW_TYPE_TOGGLE_ITEM -> {
        DrawerToggleItemViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_drawer_toggle, parent, false)
        )
      }
      VIEW_TYPE_LOGGED_IN_ITEM -> {
        DrawerLoggedInItemViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_drawer_logged_in, parent, false)
        )
      }
      VIEW_TYPE_LOGO_ITEM -> {
        DrawerLogoItemViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_drawer_logo, parent, false)
        )
      }
      else -> {
        throw Exception("Unknown view type")
      }
    }
  }

  override fun getItemCount(): Int = data.size

  override fun onBindViewHolder(holder: DrawerViewHolder<*>, position: Int) {
    val drawerItem = data[position]

    // The casts assume an item's class agrees with its type field; a mismatch throws
    // ClassCastException. An item of none of these classes is left unbound but still gets the
    // click listener.
    if (drawerItem is DrawerSimpleItem) {
      (holder as DrawerSimpleItemViewHolder).bind(drawerItem)
    } else if (drawerItem is DrawerLoggedInItem) {
      (holder as DrawerLoggedInItemViewHolder).bind(drawerItem)
    } else if (drawerItem is DrawerLogoItem) {
      (holder as DrawerLogoItemViewHolder).bind(drawerItem)
    } else if (drawerItem is DrawerToggleItem) {
      (holder as DrawerToggleItemViewHolder).bind(drawerItem)
    }

    holder.itemView.setOnClickListener { itemListener.onItemClick(drawerItem.itemId) }
  }

  abstract class DrawerViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
  }

  interface NavigationDrawerListener {

    fun onItemClick(itemId: Int)
  }
}
