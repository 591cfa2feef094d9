/*
 * A message dialog whose positive button is restyled with negative red colours. The base class
 * builds the view, and this class then recolours the button found in it. The companion factory
 * packs the four texts into the fragment's arguments.
 */
package eu.jaltador.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton

import eu.jaltador.android.R

class DeleteAccountDialogFragment : MessageDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The base layout must contain button_dialog_positive; if the view or the button is
        // missing, the not-null assertions throw a NullPointerException.
        val v = super.onCreateView(inflater, container, savedInstanceState)
        val b = v!!.findViewById<MaterialButton>(R.id.button_dialog_positive)!!
        b.setBackgroundColor(ContextCompat.getColor(requireContext() ,R.color.colorApNegative))
        // The tint list is set after the plain colour and is applied over it, so the button
        // follows its pressed and disabled states rather than one fixed colour.
        b.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.ap_red_state_color)
        b.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.ap_white_state_color))
        return v
    }

    companion object {

        /**
         * Creates a DeleteAccountDialogFragment instance and sets up message strings for it from the passed strings.
         *
         * @param title - Dialog title.
         * @param message - Dialog message.
         * @return a new DeleteAccountDialogFragment instance
         */
        fun newInstance(title: String, message: String, posButton: String, negButton: String): DeleteAccountDialogFragment {
            // The button labels are stored with the title and message under fixed keys, and
            // arguments set before attaching are kept when the fragment is recreated.
            val args = Bundle()
            args.putString("eu.jaltador.android.ARG_TITLE", title)
            args.putString("eu.jaltador.android.ARG_MESSAGE", message)
            args.putString("eu.jaltador.android.ARG_BUTTON_POS", posButton)
            args.putString("eu.jaltador.android.ARG_BUTTON_NEG", negButton)
            val fragment = DeleteAccountDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
