/*
 * Email registration screen that collects a name, an email and two password fields and hands them
 * to the presenter. It builds its model and presenter itself and links them both ways. The
 * presenter calls back into the show and clear methods to mark fields with errors, and ends the
 * screen with a result code telling the caller whether registration succeeded or the user asked to
 * log in instead. All view methods use binding, so they may only run after onCreateView.
 */
package eu.jaltador.android.registration.email

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import eu.jaltador.android.R
import eu.jaltador.android.common.BaseMvpFragment
import eu.jaltador.android.databinding.FragmentUserRegistrationEmailLayoutBinding
import eu.jaltador.android.di.provideEmailRegistrationUsecase
import eu.jaltador.android.registration.initial.InitialRegistrationActivity
import timber.log.Timber

class UserRegistrationEmailFragment : BaseMvpFragment<UserRegistrationEmailPresenter, Any>(),
    UserRegistrationEmailContract.View {
    lateinit var binding: FragmentUserRegistrationEmailLayoutBinding

    /**
     * The model gets its presenter only after the presenter exists, so setPresenter must run
     * before any registration is started or model callbacks would have no presenter.
     */
    override fun createPresenter(): UserRegistrationEmailPresenter {
        val model = UserRegistrationEmailModel(provideEmailRegistrationUsecase())
        val presenter = UserRegistrationEmailPresenter(this, model)
        model.setPresenter(presenter)
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentUserRegistrationEmailLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarUserEmailRegistration.textToolbarTitle.text =
            getString(R.string.title_register_with_email)
        binding.btnBack.setOnClickListener { presenter.onBackPressed() }
        binding.toolbarUserEmailRegistration.btnToolbarBack.setOnClickListener { presenter.onBackPressed() }
        // Passes all four field texts as plain strings; empty fields arrive as empty strings, not
        // null.
        binding.btnRegister.setOnClickListener {
            presenter.onRegisterClicked(
                binding.etUserRegistrationName.text.toString(),
                binding.etUserRegistrationEmail.text.toString(),
                binding.etUserRegistrationPassword.text.toString(),
                binding.etUserRegistrationPasswordConfirmation.text.toString()
            )
        }
        binding.layoutOnBoard.textLogin.setOnClickListener { presenter.onLoginClicked() }
    }

    override fun showEmailError() {
        binding.tilUserRegistrationEmail.isErrorEnabled = true
        binding.tilUserRegistrationEmail.error =
            getString(R.string.text_error_email_invalid)
    }

    /**
     * Shares the confirmation field with showPasswordConfirmationError, so whichever of the two
     * runs last sets the message shown; the presenter calls this one after it, so a mismatch
     * message replaces the empty-confirmation message.
     */
    override fun showPasswordNotMatchingError() {
        binding.tilUserRegistrationPasswordConfirmation.isErrorEnabled = true
        binding.tilUserRegistrationPasswordConfirmation.error =
            getString(R.string.text_error_passwords_not_matching)
    }

    override fun showPasswordError() {
        binding.tilUserRegistrationPassword.isErrorEnabled = true
        binding.tilUserRegistrationPassword.error =
            getString(R.string.text_error_password_cannot_be_empty)
    }

    override fun showPasswordConfirmationError() {
        binding.tilUserRegistrationPasswordConfirmation.isErrorEnabled = true
        binding.tilUserRegistrationPasswordConfirmation.error =
            getString(R.string.text_error_password_confrimation_cannot_be_empty)
    }

    /**
     * The message comes from the error response of a failed registration call.
     */
    override fun showRegistrationFailed(errorMessage: String) {
        toast(errorMessage)
    }

    override fun startPairing() {
        Timber.d("startPairing")
        // RESULT_OK tells the calling activity that registration finished and pairing should
        // begin.
        requireActivity().setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showLoginView() {
        Timber.d("showLoginView")
        // A separate result code lets the caller switch to the login flow instead of treating this
        // as success.
        requireActivity().setResult(InitialRegistrationActivity.RESULT_START_LOGIN)
        finish()
    }

    /**
     * Called before each validation round so errors from an earlier attempt do not stay on fields
     * that are now valid.
     */
    override fun clearAllErrors() {
        binding.tilUserRegistrationEmail.isErrorEnabled = false
        binding.tilUserRegistrationPasswordConfirmation.isErrorEnabled = false
        binding.tilUserRegistrationPassword.isErrorEnabled = false
        binding.tilUserRegistrationEmail.error = null
        binding.tilUserRegistrationPasswordConfirmation.error = null
        binding.tilUserRegistrationPassword.error = null
    }

    companion object {
        fun newInstance(): UserRegistrationEmailFragment {
            return UserRegistrationEmailFragment()
        }
    }
}
