/*
 * Runs Google and Facebook account registration on the server through the use cases and reports
 * each outcome to the presenter. Every subscription goes into one CompositeDisposable that
 * unsubscribe clears, dropping results of requests still in flight.
 */
package eu.jaltador.android.registration.initial

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.registration.FacebookAuthenticationUsecase
import eu.jaltador.usecase.registration.GoogleAuthenticationUsecase

import io.reactivex.disposables.CompositeDisposable

import mobi.evraren.mvp.MvpModel

import timber.log.Timber

class InitialRegistrationModel(
  private val googleAuthenticationUsecase: GoogleAuthenticationUsecase,
  private val fbAuthenticationUsecase: FacebookAuthenticationUsecase
) : MvpModel<InitialRegistrationPresenter>(), InitialRegistrationContract.Model {

  private val subscriptions = CompositeDisposable()

  override fun unsubscribe() {
    // clear disposes the current subscriptions but leaves the container usable for later
    // registrations.
    subscriptions.clear()
  }

  override fun registerGoogleAccount(googleToken: String?) {
    // The token must be non-null; !! throws before the request is made.
    subscriptions.add(googleAuthenticationUsecase.authenticateUserWithGoogle(googleToken!!)
      .compose(singleSchedulers())
      .subscribe({
        presenter.onSocialRegistrationSuccessful()
      }, { error ->
        if (error is JaltaDorException) {
          presenter.onSocialRegistrationFailed(error)
        } else {
          presenter.onSocialRegistrationFailed(JaltaDorException())
        }
      })
    )
  }

  override fun registerFbAccount(accessToken: String?) {
    Timber.d("registerFbAccount")
    subscriptions.add(fbAuthenticationUsecase.authenticateUserWithFacebook(accessToken!!)
      .compose(singleSchedulers())
      .subscribe({
        presenter.onSocialRegistrationSuccessful()
      }, { error ->
        if (error is JaltaDorException) {
          presenter.onSocialRegistrationFailed(error)
        } else {
          presenter.onSocialRegistrationFailed(JaltaDorException())
        }
      })
    )
  }
}
