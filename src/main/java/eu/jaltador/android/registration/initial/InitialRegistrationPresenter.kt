/*
 * Connects the registration screen to the model: view events either open another flow on the view
 * or start a server registration, and server outcomes return through the ModelPresenter callbacks.
 * Successful Google, Facebook, email and login flows all end in finishRegistration, while social
 * failures only show a message and keep the screen open.
 */
package eu.jaltador.android.registration.initial

import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import eu.jaltador.common.entity.JaltaDorException

import mobi.evraren.mvp.MvpPresenter

import timber.log.Timber

class InitialRegistrationPresenter(view: InitialRegistrationContract.View, model: InitialRegistrationModel)
    : MvpPresenter<InitialRegistrationContract.View, InitialRegistrationModel, Any>(view, model),
        InitialRegistrationContract.ModelPresenter, InitialRegistrationContract.ViewPresenter {

    override fun onGoogleSignInClicked() {
        Timber.d("onGoogleSignInClicked")
        view.registerWithGoogle()
    }

    override fun onGoogleSignInResult(task: Task<GoogleSignInAccount>?) {
        Timber.d("onGoogleSignInResult")
        try {
            // getResult throws ApiException when sign-in failed, which jumps to the catch without
            // calling the model.
            val account = task!!.getResult(ApiException::class.java)
            // Signed in successfully, register the account with its ID token.

            model.registerGoogleAccount(account?.idToken)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Timber.w("signInResult:failed code=%s", e.statusCode)

            // With null the view logs no server message and only shows the generic failure toast.
            view.showAccountCreationFailed(null)
        }

    }

    override fun onSocialRegistrationSuccessful() {
        view.finishRegistration()
    }

    override fun onSocialRegistrationFailed(jaltaDorException: JaltaDorException) {
        // errorResponse may be null; the view only logs its message and shows the same toast
        // either way.
        view.showAccountCreationFailed(jaltaDorException.errorResponse)
    }

    override fun onEmailRegisterClicked() {
        view.showEmailRegistration()
    }

    override fun onEmailRegistrationCancelled() {
        // no-op
    }

    override fun onEmailRegistrationFinished() {
        view.finishRegistration()
    }

    override fun onFbRegistrationSuccess(loginResult: LoginResult) {
        // Success and failure of this registration come back through the same callbacks as the
        // Google one.
        model.registerFbAccount(loginResult.accessToken.token)
    }

    override fun onFbRegistrationFailed() {
        view.showFbRegistrationFailed()
    }

    override fun onFbButtonClicked() {
        // These two strings are the read permissions requested from Facebook.
        view.showRegisterWithFb("email", "public_profile")
    }

    override fun onLogInClicked() {
        view.showLoginFlow()
    }

    override fun onLoginResultLoggedIn() {
        view.finishRegistration()
    }

    /**
     * Email registration asked to switch to login, so the same flow as the login link opens.
     */
    override fun onResultStartLogin() {
        view.showLoginFlow()
    }

    override fun subscribe(state: Any?) {
        // no-op
    }

    override fun unsubscribe() {
        // no-op
    }
}
