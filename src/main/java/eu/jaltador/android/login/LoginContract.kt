/*
 * Declares the four interfaces of the login screen's MVP split as sets of method signatures. View
 * methods show or hide field errors, dialogs and toasts, start Google or Facebook sign-in, or end
 * the screen. ViewPresenter methods carry user actions and sign-in callbacks. Model methods start
 * an email, Facebook or Google login, or resend a verification email. ModelPresenter methods
 * report how these end: login success or failure, and verification sent or failed.
 */
package eu.jaltador.android.login

import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task

import eu.jaltador.common.entity.JaltaDorException

import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

class LoginContract {

    interface ViewPresenter : MvpViewPresenterContract {
        fun onNextClicked(username: String, password: String)
        fun onSignUpPressed()
        fun onForgotPasswordClicked()
        fun onFbLoginFailed()
        fun onFbLoginSuccess(loginResult: LoginResult)
        fun onFacebookClicked()
        fun onGoogleClicked()
        /**
         * The task is nullable, so an implementation must cope with a missing Google result.
         */
        fun onGoogleSignInResult(completedTask: Task<GoogleSignInAccount>?)
        fun onSendVerification(email: String)
    }

    interface ModelPresenter : MvpModelPresenterContract {
        fun onLoginSuccess()
        /**
         * email may be null, so an implementation cannot rely on knowing which account failed.
         */
        fun onLoginFailed(email: String?, exception: JaltaDorException)
        fun onEmailVerificationFailed(exception: JaltaDorException)
        fun onEmailVerificationSent()
    }

    interface View : MvpViewContract {
        fun showEmailError()
        fun showPasswordError()
        fun hideEmailError()
        fun hidePasswordError()
        fun showSignUpView()
        fun showForgotPasswordView()
        fun showLoginFailed(errorMessage: String?)
        fun finishLoginSuccessful()
        fun logInWithGoogle()
        /**
         * LoginFragment passes both strings to Facebook login as read permission names.
         */
        fun showLogInWithFb(email: String, publicProfile: String)
        fun showEmailVerificationResendDialog()
        fun showEmailVerificationFailed(errorMessage: String?)
        fun showEmailVerificationSent()
    }

    /**
     * Extends the same base contract as ModelPresenter.
     */
    interface Model : MvpModelPresenterContract {
        fun logInWithEmail(email: String, password: String)
        /**
         * Both token parameters below are nullable, so a login may be started without a token.
         */
        fun logInWithFbAccount(accessToken: String?)
        fun resendEmailVerification(email: String)
        fun loginWithGoogleAccount(google_idToken: String?)
    }
}
