/*
 * Shows a list of presets in a RecyclerView, each row numbered from one and bound through
 * PresetViewHolder. Callers replace the whole list with setData and switch every row between
 * normal and delete mode with setItemsEditable; both redraw all rows. Row clicks and delete clicks
 * go back to the caller through PresetItemListener.
 */
package eu.jaltador.android.preset.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import eu.jaltador.android.R
import eu.jaltador.common.entity.preset.Preset

class PresetListAdapter(
    private val context: Context,
    private val listener: PresetItemListener
) :
    RecyclerView.Adapter<PresetViewHolder>() {

    /**
     * Private copy filled by setData, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val presets = mutableListOf<Preset>()
    var editable: Boolean = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.list_item_preset, parent, false)
        return PresetViewHolder(view)
    }

    override fun getItemCount(): Int {
        return presets.size
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        val preset = presets[holder.adapterPosition]
        // The label is one-based: the row at adapter position 0 gets the argument 1 in the
        // preset_number string.
        val number =
            context.getString(R.string.preset_number, holder.adapterPosition + 1)

        holder.bind(preset, number, editable, listener)
    }


    fun setData(list: List<Preset>) {
        presets.clear()
        presets.addAll(list)

        notifyDataSetChanged()
    }

    /**
     * Applies to every row at once, so the whole data set is redrawn rather than single items.
     */
    fun setItemsEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    interface PresetItemListener {
        fun onItemClicked(preset: Preset)

        fun onPresetDeleteClicked(preset: Preset)
    }
}
