/*
 * Runs the four login requests (email and password, Facebook token, Google ID token, and resending
 * the verification mail) as RxJava Singles and reports each result back to the presenter. Every
 * method follows the same path: start the use-case call, compose it with singleSchedulers(),
 * subscribe, and add the Disposable to one shared CompositeDisposable. Success goes to a presenter
 * success callback and errors go to a failure callback. Any error that is not a JaltaDorException
 * is replaced by a new default JaltaDorException, so the presenter only ever receives that type.
 */
package eu.jaltador.android.login

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.login.EmailVerificationResendUsecase
import eu.jaltador.usecase.login.LoginUsecase
import eu.jaltador.usecase.registration.FacebookAuthenticationUsecase
import eu.jaltador.usecase.registration.GoogleAuthenticationUsecase

import io.reactivex.disposables.CompositeDisposable

import mobi.evraren.mvp.MvpModel

import timber.log.Timber

class LoginModel constructor
    (private val loginUsecase: LoginUsecase,
     private val googleAuthenticationUsecase: GoogleAuthenticationUsecase,
     private val fbAuthenticationUsecase: FacebookAuthenticationUsecase,
     private val emailVerificationResendUsecase: EmailVerificationResendUsecase)
    : MvpModel<LoginPresenter>(), LoginContract.Model {

    // Holds every in-flight request so unsubscribe() can cancel them all together; each public
    // method adds exactly one Disposable here.
    private val subscriptions = CompositeDisposable()

    override fun unsubscribe() {
        // clear() disposes the pending requests, so no presenter callback fires after this, but
        // unlike dispose() it leaves the container usable for requests started later.
        subscriptions.clear()
    }

    override fun logInWithEmail(email: String, password: String) {
        Timber.d("loginWithEmail")
        // The email is forwarded to onLoginFailed so the presenter can tell this path apart from
        // social logins, which pass null, and can offer to resend the verification mail.
        subscriptions.add(loginUsecase.logInUserWithEmail(email, password)
                .compose(singleSchedulers())
                .subscribe(
                        { presenter.onLoginSuccess() },
                        { error ->
                            when (error) {
                                is JaltaDorException -> presenter.onLoginFailed(email, error)
                                else -> presenter.onLoginFailed(email, JaltaDorException())
                            }
                        }
                ))
    }

    override fun logInWithFbAccount(token: String?) {
        Timber.d("logInWithFbAccount")
        // The token must be non-null: the !! throws NullPointerException synchronously, before any
        // request or subscription is made.
        subscriptions.add(fbAuthenticationUsecase.authenticateUserWithFacebook(token!!)
                .compose(singleSchedulers())
                .subscribe(
                        { presenter.onLoginSuccess() },
                        { error ->
                            when (error) {
                                is JaltaDorException -> presenter.onLoginFailed(null, error)
                                else -> presenter.onLoginFailed(null, JaltaDorException())
                            }
                        }
                ))
    }

    override fun loginWithGoogleAccount(idToken: String?) {
        // Same precondition as the Facebook path: a null idToken throws here instead of reaching
        // the error callback.
        subscriptions.add(googleAuthenticationUsecase.authenticateUserWithGoogle(idToken!!)
                .compose(singleSchedulers())
                .subscribe(
                        { presenter.onLoginSuccess() },
                        { error ->
                            when (error) {
                                is JaltaDorException -> presenter.onLoginFailed(null, error)
                                else -> presenter.onLoginFailed(null, JaltaDorException())
                            }
                        }
                ))
    }

    override fun resendEmailVerification(email: String) {
        // Resend results use their own callbacks, onEmailVerificationSent and
        // onEmailVerificationFailed, which are separate from the login success and failure
        // callbacks.
        subscriptions.add(emailVerificationResendUsecase.resendEmailVerification(email)
                .compose(singleSchedulers())
                .subscribe(
                        { presenter.onEmailVerificationSent() },
                        { error ->
                            when (error) {
                                is JaltaDorException -> presenter.onEmailVerificationFailed(error)
                                else -> presenter.onEmailVerificationFailed(JaltaDorException())
                            }
                        }
                )
        )
    }

}
