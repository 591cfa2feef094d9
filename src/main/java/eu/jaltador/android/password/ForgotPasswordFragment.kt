/*
 * Renders the forgot-password screen and passes its clicks to the presenter. The send button
 * forwards the typed email and the toolbar back button forwards a back press. The presenter then
 * calls back into the View methods here, which show an error on the email field, a toast, a
 * progress dialog or the recovery-sent dialog. Dialogs are shown and dismissed through
 * DialogHelper by tag, and a press on the sent dialog's button goes back to the presenter.
 */
package eu.jaltador.android.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.jaltador.android.R
import eu.jaltador.android.common.BaseMvpFragment
import eu.jaltador.android.databinding.FragmentForgotPasswordBinding
import eu.jaltador.android.fragment.ProgressDialogFragment
import eu.jaltador.android.ui.ImageDialogFragment
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.common.entity.ErrorResponse
import eu.jaltador.common.util.ErrorUtils

class ForgotPasswordFragment : BaseMvpFragment<ForgotPasswordPresenter, Any>(),
        ForgotPasswordContract.View, ImageDialogFragment.Listener {

    override fun showEmailError() {
        with(binding) {
            // Error display is enabled before the text is set; clearErrors undoes both steps.
            tilForgotPasswordEmail.isErrorEnabled = true
            tilForgotPasswordEmail.error = getText(R.string.text_error_email_invalid)
        }

    }

    override fun clearErrors() {
        with(binding) {
            tilForgotPasswordEmail.isErrorEnabled = false
            tilForgotPasswordEmail.error = null
        }
    }

    override fun showPasswordRecoveryFailed(error: ErrorResponse?) {
        // ErrorUtils turns the possibly null ErrorResponse into text.
        toast(ErrorUtils.getErrorMessage(requireContext(), error))
    }

    override fun showInstructionsSentDialog(email: String) {
        // The dialog is built non-cancellable, so its button is the expected way to close it, and
        // onImageDialogCancelled does nothing.
        val recoverySentDialog = ImageDialogFragment.newInstance(
                getString(R.string.text_recovery_sent),
                getString(R.string.text_we_sent_email_to_x, email),
                getString(R.string.btn_done),
                cancellable = false,
                imgSrc = R.drawable.ic_email_paperplane
        )
        // Registering this fragment as the listener routes the button press to
        // onImageDialogButtonPressed and on to the presenter.
        recoverySentDialog.setImageDialogListener(this)
        DialogHelper.showDialogFragment(activity, recoverySentDialog, TAG_RECOVERY_SENT,
                this, REQUEST_RECOVERY_SENT_DIALOG)
    }

    override fun onImageDialogButtonPressed() {
        presenter.onRecoverySentDialogButtonPressed()
    }

    override fun onImageDialogCancelled() {
        // no-op
    }

    override fun showProgress() {
        val recoveryProgress = ProgressDialogFragment.newInstance(
                getString(R.string.title_sending_email),
                getString(R.string.text_please_wait),
                false,
                true)
        // Showing the dialog under TAG_RECOVERY_PROGRESS lets hideProgress find and dismiss this
        // same dialog by that tag.
        DialogHelper.showDialogFragment(activity, recoveryProgress, TAG_RECOVERY_PROGRESS,
                this, REQUEST_RECOVERY_PROGRESS)
    }

    override fun hideProgress() {
        DialogHelper.dismissDialogFragment(activity, TAG_RECOVERY_PROGRESS)
    }

    override fun createPresenter(): ForgotPasswordPresenter {
        // Model and presenter reference each other, so the model is built first and receives its
        // presenter only after the presenter exists.
        val model = ForgotPasswordModel()
        val presenter = ForgotPasswordPresenter(this, model)
        model.setPresenter(presenter)
        return presenter
    }

    /**
     * Set in onCreateView; the View methods and onViewCreated use it, so they must not run before
     * that.
     */
    lateinit var binding: FragmentForgotPasswordBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            toolbarForgotPassword.textToolbarTitle.setText(getString(R.string.title_forgot_password))

            // Send
            btnForgotPasswordSend.setOnClickListener {
                // The text is passed as typed, with no trimming or checking here.
                presenter.onSendClicked(etForgotPasswordEmail.text.toString())
            }

            // Back click
            toolbarForgotPassword.btnToolbarBack.setOnClickListener {
                presenter.onToolbarBackPressed()
            }
        }
    }

    companion object {

        fun newInstance(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }

        //tags
        const val TAG_RECOVERY_SENT = "eu.jaltador.android.password.TAG_RECOVERY_SENT"
        const val TAG_RECOVERY_PROGRESS = "eu.jaltador.android.password.TAG_RECOVERY_PROGRESS"

        //requests
        const val REQUEST_RECOVERY_SENT_DIALOG = 0
        const val REQUEST_RECOVERY_PROGRESS = 1
    }
}
