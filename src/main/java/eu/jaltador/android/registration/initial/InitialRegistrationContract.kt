/*
 * Declares the four interfaces of the initial registration MVP screen: the fragment implements
 * View, the presenter implements both presenter interfaces, and the model implements Model. Clicks
 * and activity results enter through ViewPresenter, server calls go through Model, and their
 * outcomes return through ModelPresenter before the presenter drives the View.
 */
package eu.jaltador.android.registration.initial

import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.ErrorResponse

import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

class InitialRegistrationContract {
    interface View : MvpViewContract {
        fun registerWithGoogle()
        /**
         * Null when Google sign-in fails before any server call, so there is no server error to
         * show.
         */
        fun showAccountCreationFailed(errorMessage: ErrorResponse?)
        fun finishRegistration()
        fun showEmailRegistration()
        fun showFbRegistrationFailed()
        fun showRegisterWithFb(email: String, profile: String)
        fun showLoginFlow()
    }

    interface ModelPresenter : MvpModelPresenterContract {
        fun onSocialRegistrationSuccessful()
        fun onSocialRegistrationFailed(jaltaDorException: JaltaDorException)
    }

    interface ViewPresenter : MvpViewPresenterContract {
        fun onGoogleSignInClicked()
        fun onGoogleSignInResult(task: Task<GoogleSignInAccount>?)
        fun onEmailRegisterClicked()
        fun onEmailRegistrationFinished()
        fun onEmailRegistrationCancelled()
        fun onFbButtonClicked()
        fun onFbRegistrationSuccess(loginResult: LoginResult)
        fun onFbRegistrationFailed()
        fun onLoginResultLoggedIn()
        fun onResultStartLogin()
        fun onLogInClicked()
    }

    interface Model : MvpModelPresenterContract {
        /**
         * Callers may pass null, but the implementation dereferences the token with !! and throws
         * before subscribing.
         */
        fun registerGoogleAccount(googleToken: String?)
        fun registerFbAccount(accessToken: String?)
    }
}
