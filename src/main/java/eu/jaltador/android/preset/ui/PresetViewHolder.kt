/*
 * Binds one preset row: it shows the description and the number, and in editable mode hides the
 * number and shows the remove icon instead.
 */
package eu.jaltador.android.preset.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import eu.jaltador.android.R
import eu.jaltador.common.entity.preset.Preset

class PresetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var presetDescription: TextView = view.findViewById(R.id.tv_list_item_preset_description)
    private var presetNumber: TextView = view.findViewById(R.id.tv_list_item_preset_number)
    private var presetRemove: ImageView = view.findViewById(R.id.iv_list_item_preset_remove)
    private var containerPresetEdit: ViewGroup = view.findViewById(R.id.fl_container_preset_number)

    fun bind(
        preset: Preset,
        number: String,
        editable: Boolean,
        listener: PresetListAdapter.PresetItemListener
    ) {
        presetDescription.text = preset.description
        presetNumber.text = number

        presetRemove.isVisible = editable
        presetNumber.isVisible = !editable

        // Both listeners are set again on each bind, so a recycled holder always reports the
        // preset it currently shows.
        itemView.setOnClickListener { listener.onItemClicked(preset) }
        // The delete callback is attached to the number container whatever the editable flag is.
        containerPresetEdit.setOnClickListener { listener.onPresetDeleteClicked(preset) }
    }
}
