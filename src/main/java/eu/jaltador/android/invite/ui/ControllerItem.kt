/*
 * Wraps a Controller as a selectable radio row that can be parcelled. The selection flag lives in
 * the item and starts unselected. Because it is a constructor property, it counts in equals and
 * hashCode.
 */
package eu.jaltador.android.invite.ui

import android.os.Parcelable
import eu.jaltador.android.ui.RadioButtonItem
import eu.jaltador.common.entity.Controller
import kotlinx.parcelize.Parcelize

@Parcelize
data class ControllerItem(val controller: Controller, private var selected: Boolean = false) : RadioButtonItem, Parcelable {

    override fun getName(): String = controller.name

    override fun getSelected() = selected

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
