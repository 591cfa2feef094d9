/*
 * Shows a dialog with a "got it" button and a "don't show again" checkbox, and reports the
 * checkbox state to the host that listens for it. newInstance puts the title into the arguments
 * bundle. onCreateView builds the base view, installs the custom content and binds the two
 * widgets. onViewCreated then wires the button, so these two steps must run in that order.
 */
package eu.jaltador.android.ui.dialog.preset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import eu.jaltador.android.R
import eu.jaltador.android.fragment.BaseCustomDialogFragment

class PresetNotificationDialog : BaseCustomDialogFragment() {

    /**
     * Both fields are set in onCreateView; onViewCreated reads them, so it must not run before
     * that.
     */
    private lateinit var buttonGotIt: Button
    private lateinit var checkbox: CheckBox

    /**
     * The host implements this to learn whether the user ticked the checkbox before closing.
     */
    interface PresetNotificationDialogListener {
        fun onGotItPressed(dontShowAgainChecked: Boolean)

    }


    companion object {
        fun newInstance(title: String): PresetNotificationDialog {
            return PresetNotificationDialog().apply {
                // The title is kept in the fragment arguments, so it is restored when the system
                // recreates the dialog.
                arguments = Bundle().apply { putString("eu.jaltador.android.ARG_TITLE", title) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = createBaseView(inflater, container)
        inflater.inflate(R.layout.fragment_preset_notification_dialog_layout, container).apply {
            setCustomContentView(this)
            buttonGotIt = this.findViewById(R.id.button_got_it)
            checkbox = this.findViewById(R.id.checkbox_dont_show_again)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        buttonGotIt.setOnClickListener {
            // If no host implements the listener, nothing is reported, but the dialog still
            // closes.
            getListener()?.onGotItPressed(checkbox.isChecked)
            dismiss()
        }
    }

    fun getListener(): PresetNotificationDialogListener? {
        // A target fragment that implements the listener wins over the activity, even when both
        // implement it.
        return if (targetFragment is PresetNotificationDialogListener) targetFragment as PresetNotificationDialogListener
        else if (activity is PresetNotificationDialogListener) activity as PresetNotificationDialogListener
        else null
    }

}
