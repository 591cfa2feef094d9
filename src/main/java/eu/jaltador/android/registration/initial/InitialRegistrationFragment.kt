/*
 * Renders the create-account screen, turns its clicks into presenter calls, and launches Google,
 * Facebook, email registration and login flows when the presenter asks. Each flow reports back
 * through onActivityResult, which matches the request code and hands the outcome to the presenter;
 * Facebook results first pass through callbackManager so the callback registered in onViewCreated
 * fires. The Google client and callbackManager are created in onCreateView, so they must exist
 * before any click or result arrives. On each success path the fragment sets RESULT_OK on its
 * activity and finishes.
 */
package eu.jaltador.android.registration.initial

import android.app.Activity
import android.content.Context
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
import eu.jaltador.android.databinding.FragmentInitialRegistrationLayoutBinding
import eu.jaltador.android.di.provideFacebookAuthenticationUsecase
import eu.jaltador.android.di.provideGoogleAuthenticationUsecase
import eu.jaltador.android.login.LoginActivity
import eu.jaltador.android.registration.email.UserRegistrationEmailActivity
import eu.jaltador.common.entity.ErrorResponse

import timber.log.Timber

class InitialRegistrationFragment : BaseMvpFragment<InitialRegistrationPresenter, Any>(),
  InitialRegistrationContract.View {

  companion object {
    /**
     * Request codes for Google sign-in, email registration and login; onActivityResult tells the
     * returning flows apart by these values, so they must stay distinct.
     */
    const val RC_SIGN_IN = 1001
    const val REQUEST_CODE_REGISTER_USER_WITH_EMAIL = 1
    const val REQUEST_LOGIN = 1002

    fun newInstance(): InitialRegistrationFragment {
      return InitialRegistrationFragment()
    }
  }

  lateinit var binding: FragmentInitialRegistrationLayoutBinding
  lateinit var callbackManager: CallbackManager

  private lateinit var gso: GoogleSignInOptions
  lateinit var googleSignInClient: GoogleSignInClient


  /**
   * The model and presenter reference each other, so the model gets its presenter right after
   * construction and before any registration call can reach it.
   */
  override fun createPresenter(): InitialRegistrationPresenter {
    val model = InitialRegistrationModel(
      provideGoogleAuthenticationUsecase(), provideFacebookAuthenticationUsecase()
    )
    val presenter = InitialRegistrationPresenter(this, model)
    model.setPresenter(presenter)
    return presenter
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding =
      FragmentInitialRegistrationLayoutBinding.inflate(inflater, container, false)

    // Requests an ID token and the email, so the signed-in account carries the idToken the
    // presenter passes to the model.
    gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
      .requestEmail()
      .build()
    // Build a GoogleSignInClient with the options specified by gso.
    googleSignInClient = GoogleSignIn.getClient(requireContext(), gso)

    // Must exist before onViewCreated registers the Facebook callback and before any result is
    // forwarded to it.
    callbackManager = CallbackManager.Factory.create()

    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.apply {

      toolbarInitialRegistration.textToolbarTitle.text = getString(R.string.title_create_account)
      toolbarInitialRegistration.btnToolbarBack.setOnClickListener { presenter.onBackPressed() }

      buttonGoogleRegistration.setOnClickListener { presenter.onGoogleSignInClicked() }

      buttonEmailRegistration.setOnClickListener { presenter.onEmailRegisterClicked() }

      buttonFbRegistration.setOnClickListener { presenter.onFbButtonClicked() }

      layoutOnBoardRegistration.textLogin.setOnClickListener { presenter.onLogInClicked() }

      // Facebook success sends the login result to the presenter for server registration; errors
      // are logged and shown as a failure, while a cancel does nothing.
      LoginManager.getInstance()
        .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
          override fun onSuccess(loginResult: LoginResult) {
            presenter.onFbRegistrationSuccess(loginResult)
          }

          override fun onCancel() {

          }

          override fun onError(exception: FacebookException) {
            Timber.e(exception, "FB failed")

            presenter.onFbRegistrationFailed()
          }
        })
    }
  }

  override fun registerWithGoogle() {
    val signInIntent = googleSignInClient.signInIntent
    startActivityForResult(signInIntent, RC_SIGN_IN)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Forwarded for every request code; the Facebook SDK handles only its own results, and the
    // checks below handle only this fragment's codes.
    callbackManager.onActivityResult(requestCode, resultCode, data)
    super.onActivityResult(requestCode, resultCode, data)


    if (requestCode == RC_SIGN_IN) {
      val task = GoogleSignIn.getSignedInAccountFromIntent(data)
      presenter.onGoogleSignInResult(task)
    }
    if (requestCode == REQUEST_CODE_REGISTER_USER_WITH_EMAIL) {
      // Example: RESULT_OK finishes registration, 2000 opens the login flow, and any other code,
      // including a cancel, is ignored by the presenter.
      when (resultCode) {
        Activity.RESULT_OK -> presenter.onEmailRegistrationFinished()
        InitialRegistrationActivity.RESULT_START_LOGIN -> presenter.onResultStartLogin()
        else -> presenter.onEmailRegistrationCancelled()
      }
    }
    if (requestCode == REQUEST_LOGIN) {
      // Result code returned by the login flow once the user has logged in
      if (resultCode == LoginActivity.RESULT_USER_LOGGED_IN) {
        presenter.onLoginResultLoggedIn()
      }
    }
  }

  override fun showAccountCreationFailed(errorMessage: ErrorResponse?) {
    Timber.d("error:%s", errorMessage?.errorMessage)
    toast(getString(R.string.text_registration_failed))
  }

  override fun finishRegistration() {
    // Sets the result before finishing so the caller that started the activity sees success.
    activity?.setResult(Activity.RESULT_OK)
    finish()
  }

  override fun showEmailRegistration() {
    val emailRegistrationIntent =
      Intent(activity as Context, UserRegistrationEmailActivity::class.java)
    startActivityForResult(emailRegistrationIntent, REQUEST_CODE_REGISTER_USER_WITH_EMAIL)
  }

  override fun showFbRegistrationFailed() {
    toast(getString(R.string.text_registration_failed))
  }

  override fun showRegisterWithFb(email: String, profile: String) {
    Timber.d("showRegisterWithFb")
    // Without an attached activity the Facebook login is not started.
    activity?.let { LoginManager.getInstance().logInWithReadPermissions(it, listOf(email, profile)) }
  }

  override fun showLoginFlow() {
    // Without a context no login flow starts and no result will come back.
    context?.let {
      startActivityForResult(LoginActivity.getIntent(it), REQUEST_LOGIN)
    }
  }
}
