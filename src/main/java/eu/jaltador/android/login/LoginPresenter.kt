/*
 * Mediates the login screen: it validates or translates view events into model calls and turns
 * model callbacks into view updates. For Facebook it reuses a current unexpired access token, or
 * else asks the view to run Facebook login, whose outcome comes back through onFbLoginSuccess or
 * onFbLoginFailed. For Google the view starts sign-in and returns the finished Task to
 * onGoogleSignInResult, which passes the ID token to the model. A failed email login with the
 * verification-required code opens the resend dialog, and confirming it calls onSendVerification.
 */
package eu.jaltador.android.login

import android.text.TextUtils

import com.facebook.AccessToken
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import eu.jaltador.common.constants.Constants
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.util.CommonUtils

import mobi.evraren.mvp.MvpPresenter

import timber.log.Timber

class LoginPresenter constructor(view: LoginContract.View, model: LoginModel)
    : MvpPresenter<LoginContract.View, LoginModel, Any>(view, model), LoginContract.ViewPresenter, LoginContract.ModelPresenter {


    override fun onFacebookClicked() {
        val currentToken = AccessToken.getCurrentAccessToken()
        // A missing or expired token needs a fresh Facebook login that requests the email and
        // public_profile permissions; otherwise the cached token goes straight to the model.
        if (currentToken == null || currentToken.isExpired) {
            view.showLogInWithFb("email", "public_profile")
        } else {
            model.logInWithFbAccount(currentToken.token)
        }
    }

    override fun onGoogleClicked() {
        view.logInWithGoogle()
    }

    override fun onNextClicked(email: String, password: String) {
        // isBlank() already covers the empty case, so "   " fails the first check and "a@b" is
        // also rejected if CommonUtils.isEmailValid rejects it.
        val isEmailError = !(email.isNotEmpty() && !email.isBlank() && CommonUtils.isEmailValid(email))
        val isPasswordError = !(password.isNotEmpty() && !password.isBlank())

        if (!isEmailError && !isPasswordError) {
            view.hideEmailError()
            view.hidePasswordError()
            model.logInWithEmail(email, password)
        } else {
            // Each field's error is set independently, so a valid email with a blank password
            // hides the email error and shows only the password error.
            if (isEmailError) view.showEmailError() else view.hideEmailError()
            if (isPasswordError) view.showPasswordError() else view.hidePasswordError()
        }
    }

    override fun onSignUpPressed() {
        view.showSignUpView()
    }

    override fun onLoginSuccess() {
        view.finishLoginSuccessful()
    }

    override fun onLoginFailed(email: String?, jaltaDorException: JaltaDorException) {
        // Social logins pass a null email, so only email logins can reach the verification-resend
        // dialog.
        if (!TextUtils.isEmpty(email)) {
            val errorCode = jaltaDorException.errorResponse?.errorCode
            when (errorCode) {
                // Email address not verified yet: offer to resend the verification mail
                Constants.ERROR_VERIFICATION_REQUIRED -> {
                    view.showEmailVerificationResendDialog()
                    return
                }
            }
        }
        // The message is null when the exception has no errorResponse, as with the default
        // JaltaDorException created in the model.
        view.showLoginFailed(jaltaDorException.errorResponse?.errorMessage)
    }

    override fun onFbLoginSuccess(loginResult: LoginResult) {
        model.logInWithFbAccount(loginResult.accessToken.token)
    }

    override fun onFbLoginFailed() {
        view.showLoginFailed(null)
    }

    override fun onGoogleSignInResult(completedTask: Task<GoogleSignInAccount>?) {
        Timber.d("onGoogleSignInResult")
        try {
            // getResult(ApiException::class.java) rethrows a failed sign-in as ApiException, which
            // the catch below handles; completedTask itself must be non-null.
            val account = completedTask!!.getResult(ApiException::class.java)
            model.loginWithGoogleAccount(account?.idToken)
        } catch (e: ApiException) {
            Timber.w("signInResult:failed code=%s", e.statusCode)
            view.showLoginFailed(e.message)
        }
    }

    override fun onForgotPasswordClicked() {
        view.showForgotPasswordView()
    }

    override fun onSendVerification(email: String) {
        model.resendEmailVerification(email)
    }

    override fun onEmailVerificationFailed(jaltaDorException: JaltaDorException) {
        // Shows the exception's own message, not errorResponse.errorMessage as showLoginFailed
        // does.
        view.showEmailVerificationFailed(jaltaDorException.message)
    }

    override fun onEmailVerificationSent() {
        view.showEmailVerificationSent()
    }

    override fun subscribe(state: Any?) {

    }

    override fun unsubscribe() {

    }
}
