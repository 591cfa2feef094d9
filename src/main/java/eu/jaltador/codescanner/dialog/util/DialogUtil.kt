package eu.jaltador.codescanner.dialog.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

object DialogUtil {

    /** Shows [dialog] under [tag] among [fragment]'s child fragments, in place of a dialog already shown under that tag. */
    fun showDialogFragment(fragment: Fragment, dialog: DialogFragment, tag: String) {
        val transaction = fragment.childFragmentManager.beginTransaction()
        // Removal and show go in one transaction, so the old dialog is replaced rather than
        // stacked.
        fragment.childFragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
        dialog.show(transaction, tag)
    }
}
