/*
 * Declares how a fragment holds its view binding: a nullable binding, a creator that takes the
 * fragment and an optional callback, and an accessor that requires the binding.
 */
package eu.jaltador.android.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

interface ViewBindingHolder<BINDING : ViewBinding> {
    val binding: BINDING?

    fun createBinding(binding: BINDING, fragment: Fragment, viewCreated: ((BINDING) -> Unit)? = null): View

    fun requireBinding(viewCreated: ((BINDING) -> Unit)? = null): BINDING
}
