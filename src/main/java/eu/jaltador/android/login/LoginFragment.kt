/*
 * Implements the login View. It sends button clicks and the current field texts to the presenter,
 * starts Google and Facebook sign-in, and routes their results back to the presenter. Facebook
 * results arrive only through callbackManager, which onActivityResult must feed, while Google
 * results return under REQUEST_CODE_LOG_IN. Outcomes either finish the host activity with a result
 * code or show toasts and the email-verification dialog. After recreation the dialog gets its
 * listener back.
 */
package eu.jaltador.android.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import eu.jaltador.android.R
import eu.jaltador.android.common.BaseMvpFragment
import eu.jaltador.android.databinding.FragmentLoginLayoutBinding
import eu.jaltador.android.di.provideFacebookAuthenticationUsecase
import eu.jaltador.android.di.provideGoogleAuthenticationUsecase
import eu.jaltador.android.di.provideLoginUseCase
import eu.jaltador.android.di.provideResendEmailVerificationUsecase
import eu.jaltador.android.password.ForgotPasswordActivity
import eu.jaltador.android.ui.ImageDialogFragment
import eu.jaltador.android.util.DialogHelper

import timber.log.Timber

@Suppress("TooManyFunctions")
class LoginFragment : BaseMvpFragment<LoginPresenter, Any>(), LoginContract.View, ImageDialogFragment.Listener {

    lateinit var binding: FragmentLoginLayoutBinding
    private lateinit var gso: GoogleSignInOptions
    lateinit var googleSignInClient: GoogleSignInClient
    lateinit var callbackManager: CallbackManager
    lateinit var dialogFragment: ImageDialogFragment

    /**
     * Model and presenter refer to each other, so the model gets its presenter only after the
     * presenter is built with it. The four use cases come from the di provide functions.
     */
    override fun createPresenter(): LoginPresenter {

        val model = LoginModel(provideLoginUseCase(),
            provideGoogleAuthenticationUsecase(),
            provideFacebookAuthenticationUsecase(),
            provideResendEmailVerificationUsecase())
        val presenter = LoginPresenter(this, model)
        model.setPresenter(presenter)
        return presenter
    }

    /**
     * The Google client and callbackManager are created here, before onViewCreated registers the
     * Facebook callback and before any click can start a sign-in.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLoginLayoutBinding.inflate(inflater, container, false)

        // The options ask Google for an ID token for this server client ID, and for the email
        // address.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        callbackManager = CallbackManager.Factory.create()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared onboarding layout is relabelled so its link reads as sign up. Its
        // forgot-password text is made visible further down.
        binding.layoutOnBoard.textLogin.text = getString(R.string.text_sign_up)
        binding.layoutOnBoard.textOnBoard.text = getString(R.string.text_not_on_board_yet)

        binding.toolbarLogin.textToolbarTitle.text = getString(R.string.title_sign_in)

        binding.toolbarLogin.btnToolbarBack.setOnClickListener {
            presenter.onBackPressed()
        }
        binding.buttonFbLogin.setOnClickListener {
            presenter.onFacebookClicked()
        }
        binding.buttonGoogleLogin.setOnClickListener {
            presenter.onGoogleClicked()
        }
        binding.btnBack.setOnClickListener {
            presenter.onBackPressed()
        }
        // Both fields are read as plain strings at click time and may be empty. Checking them is
        // left to the presenter, which can answer with showEmailError or showPasswordError.
        binding.btnNext.setOnClickListener {
            presenter.onNextClicked(binding.etUserLoginEmail.text.toString(), binding.etUserLoginPassword.text.toString())
        }
        binding.layoutOnBoard.textLogin.setOnClickListener {
            presenter.onSignUpPressed()
        }

        binding.layoutOnBoard.tvForgotPassword.visibility = View.VISIBLE
        binding.layoutOnBoard.tvForgotPassword.setOnClickListener {
            presenter.onForgotPasswordClicked()
        }

        // The callback is registered on the shared LoginManager through this fragment's
        // callbackManager. Success and error go to the presenter, and a cancel does nothing.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                Timber.d("FB onSuccess")
                presenter.onFbLoginSuccess(loginResult)
            }

            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
                Timber.e(exception, "FB failed")
                presenter.onFbLoginFailed()
            }
        })
        // If the verification dialog is still shown after recreation, it is found again by its tag
        // and gets this fragment as listener. Its button presses then keep reaching the presenter.
        if (null != savedInstanceState
            && DialogHelper.isShowing(activity, TAG_EMAIL_VERIFICATION_REQUIRED)) {
            dialogFragment = fragmentManager?.findFragmentByTag(TAG_EMAIL_VERIFICATION_REQUIRED) as ImageDialogFragment
            dialogFragment.setImageDialogListener(this)
        }
    }

    override fun showEmailError() {
        binding.tilUserLoginEmail.isErrorEnabled = true
        binding.tilUserLoginEmail.error = getText(R.string.text_error_email_invalid)
    }

    override fun showPasswordError() {
        binding.tilUserLoginPassword.isErrorEnabled = true
        binding.tilUserLoginPassword.error = getText(R.string.text_error_password_cannot_be_empty)
    }

    /**
     * setResult comes before finish so that LoginActivity's caller receives RESULT_SIGN_UP.
     * finishLoginSuccessful does the same with RESULT_USER_LOGGED_IN.
     */
    override fun showSignUpView() {
        activity?.setResult(LoginActivity.RESULT_SIGN_UP)
        finish()
    }

    override fun finishLoginSuccessful() {
        activity?.setResult(LoginActivity.RESULT_USER_LOGGED_IN)
        finish()
    }

    override fun showLoginFailed(errorMessage: String?) {
        Timber.d("showLoginFailed")
        // A null or empty message falls back to the generic error string.
        if (!errorMessage.isNullOrEmpty()) {
            toast(errorMessage)
        } else {
            toast(getString(R.string.err_something_went_wrong))
        }
    }

    override fun logInWithGoogle() {
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, REQUEST_CODE_LOG_IN)
    }

    override fun showLogInWithFb(email: String, publicProfile: String) {
        Timber.d("showRegisterWithFb")
        // The two arguments become permission names. The result comes back through the callback
        // registered in onViewCreated.
        LoginManager.getInstance().logInWithReadPermissions(requireActivity(), listOf(email, publicProfile))
    }

    /**
     * callbackManager sees every result, because Facebook login delivers through it. The Google
     * task is read only for REQUEST_CODE_LOG_IN, the code that logInWithGoogle uses. The client
     * then signs out right after the task is handed to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult requestCode: %s, resultCode: %s", requestCode, resultCode)
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_LOG_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            presenter.onGoogleSignInResult(task)
            googleSignInClient.signOut()
        }
    }

    /**
     * Both hide methods turn the error off and clear its text, undoing the matching show method.
     */
    override fun hideEmailError() {
        binding.tilUserLoginEmail.isErrorEnabled = false
        binding.tilUserLoginEmail.error = null
    }

    override fun hidePasswordError() {
        binding.tilUserLoginPassword.isErrorEnabled = false
        binding.tilUserLoginPassword.error = null
    }

    override fun showForgotPasswordView() {
        val intent = Intent(context, ForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    override fun showEmailVerificationResendDialog() {
        val title = getString(R.string.text_email_not_verified)
        val info = getString(R.string.text_would_you_like_us_to_resend_verification)
        val btn = getString(R.string.btn_resend)
        // The dialog is kept in dialogFragment and shown under TAG_EMAIL_VERIFICATION_REQUIRED, so
        // onViewCreated can find it after recreation. This fragment and
        // REQUEST_EMAIL_VERIFICATION_REQUIRED_DIALOG are passed to DialogHelper as well.
        dialogFragment = ImageDialogFragment.newInstance(title, info, btn, true, R.drawable.ic_email_paperplane)
        dialogFragment.setImageDialogListener(this)
        DialogHelper.showDialogFragment(activity, dialogFragment, TAG_EMAIL_VERIFICATION_REQUIRED, this, REQUEST_EMAIL_VERIFICATION_REQUIRED_DIALOG)
    }

    override fun onImageDialogButtonPressed() {
        // The resend uses the email field's current text, which the user may have changed since
        // the failed login.
        presenter.onSendVerification(binding.etUserLoginEmail.text.toString())
    }

    override fun onImageDialogCancelled() {
        DialogHelper.dismissDialogFragment(activity, TAG_EMAIL_VERIFICATION_REQUIRED)
    }

    override fun showEmailVerificationFailed(errorMessage: String?) {
        // toString on the nullable message means a null argument is shown as the text "null".
        toast(errorMessage.toString())
    }

    override fun showEmailVerificationSent() {
        // The verification dialog is dismissed by tag before the confirmation toast appears.
        DialogHelper.dismissDialogFragment(activity, TAG_EMAIL_VERIFICATION_REQUIRED)
        val message = getString(R.string.text_email_verification_email_sent)
        toast(message)
    }

    companion object {

        /**
         * 1 marks the Google sign-in intent in onActivityResult. 2 is handed to DialogHelper along
         * with the verification dialog.
         */
        const val REQUEST_CODE_LOG_IN = 1
        const val TAG_EMAIL_VERIFICATION_REQUIRED = "eu.jaltador.android.login.TAG_EMAIL_VERIFICATION_REQUIRED"
        const val REQUEST_EMAIL_VERIFICATION_REQUIRED_DIALOG = 2

        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
