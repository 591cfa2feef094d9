/*
 * Shows an untitled dialog with an image, a heading, subtext, an action button and an optional
 * cancel button, all read from the arguments that newInstance stores. onCreate applies the dialog
 * style and onCreateView inflates the binding. onViewCreated then fills the views and wires both
 * buttons to a Listener, which the caller sets through setImageDialogListener. Until a listener is
 * set, clicks on either button do nothing.
 */
package eu.jaltador.android.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import eu.jaltador.android.R
import eu.jaltador.android.databinding.DialogWithImageLayoutBinding
import eu.jaltador.android.fragment.BaseDialogFragment

class ImageDialogFragment : BaseDialogFragment() {
    /**
     * A plain field that is kept in neither the arguments nor the saved state, so it stays null
     * until setImageDialogListener is called on this instance.
     */
    private var dialogListener: Listener? = null
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: DialogWithImageLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.JaltaDorDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogWithImageLayoutBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString(ARG_TITLE)
        val subtitle = arguments?.getString(ARG_SUBTITLE)
        val imgSrc = arguments?.getInt(ARG_IMG_SRC)
        val btnText = arguments?.getString(ARG_BTN_TEXT)
        // The !! here and on imgSrc throw when the fragment has no arguments, so the fragment must
        // be built through newInstance.
        val cancellable = arguments?.getBoolean(ARG_CANCELLABLE)!!

        binding.ivDialogWithImageIcon.setImageResource(imgSrc!!)
        binding.tvDialogWithImageHeading.text = title
        binding.tvDialogWithImageSubtext.text = subtitle
        binding.btnDialogWithImageSend.text = btnText

        // Both handlers only notify the listener; nothing in this class dismisses the dialog.
        binding.btnDialogWithImageSend.setOnClickListener {
            dialogListener?.onImageDialogButtonPressed()
        }

        // The flag only shows or hides the cancel button; nothing here changes whether the dialog
        // itself can be dismissed.
        binding.btnDialogWithImageCancel.visibility =  if(cancellable) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.btnDialogWithImageCancel.setOnClickListener {
            dialogListener?.onImageDialogCancelled()
        }
    }

    fun setImageDialogListener(listener: Listener) {
        this.dialogListener = listener
    }

    interface Listener {
        fun onImageDialogButtonPressed()
        fun onImageDialogCancelled()
    }

    companion object {
        private const val ARG_TITLE  = "eu.jaltador.android.ui.ARG_TITLE"
        private const val ARG_SUBTITLE = "eu.jaltador.android.ui.ARG_SUBTITLE"
        private const val ARG_BTN_TEXT = "eu.jaltador.android.ui.ARG_BTN_TEXT"
        private const val ARG_CANCELLABLE = "eu.jaltador.android.ui.ARG_CANCELLABLE"
        private const val ARG_IMG_SRC = "eu.jaltador.android.ui.ARG_IMG_SRC"

        /**
         * Puts all five values into the argument bundle, so they survive with the fragment. The
         * listener is not included and must be set separately on each instance.
         */
        fun newInstance(
            title: String,
            subtitle: String,
            buttonString: String,
            cancellable: Boolean,
            @DrawableRes imgSrc: Int
        ): ImageDialogFragment {
            val newFragment = ImageDialogFragment()
            val args = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_SUBTITLE, subtitle)
                putInt(ARG_IMG_SRC, imgSrc)
                putString(ARG_BTN_TEXT, buttonString)
                putBoolean(ARG_CANCELLABLE, cancellable)
            }
            newFragment.arguments = args
            return newFragment
        }
    }
}
