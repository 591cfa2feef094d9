/*
 * Shows RadioButtonItem entries in a RecyclerView, where a tap on a row leaves at most one item
 * selected. addData replaces the list, and onBindViewHolder binds each row and installs its click
 * handler. That handler toggles the tapped item, reports it to the Listener, clears all other
 * items and then rebinds every row. The selection state is kept in the items themselves, which
 * selectedItem, clearSelection and setItemSelected read or change.
 */
package eu.jaltador.android.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import eu.jaltador.android.R

class RadioButtonListAdapter(private val context: Context, private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listItems: MutableList<RadioButtonItem> = mutableListOf()

    /**
     * Replaces the current contents rather than appending to them; an empty list clears the view.
     */
    fun addData(items: List<RadioButtonItem>) {
        listItems.clear()
        listItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_radio_button, parent, false)
        return ButtonViewHolder(view)
    }

    override fun getItemCount() = listItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItems[position]
        (holder as ButtonViewHolder).apply {
            bind(item.getName(), item, context)
            listItem.setOnClickListener {
                // This toggles, so tapping the selected row deselects it. For example, with B
                // selected, tapping A sets A to true, passes A to the listener and then clears B
                // and C. The listener runs before the others are cleared, so during the callback B
                // still reports true.
                item.setSelected(!item.getSelected())
                listener.onItemClicked(item)
                for ((index, listItem) in listItems.withIndex()) {
                    if (index != position) {
                        listItem.setSelected(false)
                    }
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the first selected item, or null when no item is selected.
     */
    val selectedItem: RadioButtonItem?
        get() = listItems.firstOrNull { it.getSelected() }

    fun clearSelection() {
        for(item in listItems) {
            item.setSelected(false)
        }
        notifyDataSetChanged()
    }

    /**
     * Matches items by name and sets every match without clearing the others. A null argument
     * matches nothing.
     */
    fun setItemSelected(selectedItem: RadioButtonItem?) {
        for (item in listItems) {
            if(item.getName() == selectedItem?.getName()) {
                item.setSelected(true)
            }
        }
        notifyDataSetChanged()
    }

    interface Listener {
        fun onItemClicked(item: RadioButtonItem)
    }

    class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups throw if list_item_radio_button lacks any of the ids.
         */
        var listItem: ViewGroup = itemView.findViewById(R.id.ll_radio_button)!!
        var name: TextView = itemView.findViewById(R.id.tv_radio_button_name)!!
        private val radioButton: RadioButton = itemView.findViewById(R.id.rb_item)!!

        fun bind(itemName: String, item: RadioButtonItem, context: Context) {
            name.text = itemName
            radioButton.isChecked = item.getSelected()
            radioButton.background = ContextCompat.getDrawable(context, R.drawable.jaltador_check_button)
        }
    }
}
