/*
 * Keeps a fragment's view binding only while the fragment's view exists. createBinding stores the
 * binding and registers a view-lifecycle observer that clears it on ON_DESTROY. It then runs the
 * optional callback and returns the root view. binding and requireBinding read the stored value.
 */
package eu.jaltador.android.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewbinding.ViewBinding

/**
 * Holds the binding of a Fragment's view, created in `onCreateView()` and dropped when the view is destroyed.
 */
class FragmentBindingHolder<BINDING : ViewBinding> : ViewBindingHolder<BINDING> {

    private var heldBinding: BINDING? = null

    /**
     * Uses !!, so a read before createBinding or after the view's ON_DESTROY throws
     * NullPointerException.
     */
    override val binding: BINDING
        get() = heldBinding!!

    override fun createBinding(binding: BINDING, fragment: Fragment, viewCreated: ((BINDING) -> Unit)?): View {
        heldBinding = binding
        // Observes viewLifecycleOwner rather than the fragment, so the binding is released when
        // the view goes even if the fragment itself stays alive.
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                heldBinding = null
            }
        })
        viewCreated?.invoke(binding)
        return binding.root
    }

    override fun requireBinding(viewCreated: ((BINDING) -> Unit)?): BINDING {
        val binding = binding
        viewCreated?.invoke(binding)
        return binding
    }
}
