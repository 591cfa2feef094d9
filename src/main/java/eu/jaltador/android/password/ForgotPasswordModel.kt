/*
 * Sends a password reset request for an email and reports the outcome to the presenter. Every
 * failure reaches the presenter as a JaltaDorException through onRecoverPasswordFailed, whether
 * the response is flagged unsuccessful or the request ends in an error.
 */
package eu.jaltador.android.password

import eu.jaltador.android.di.provideResetPasswordUsecase
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.ErrorResponse
import eu.jaltador.common.util.dispose
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.password.ResetPasswordUsecase

import io.reactivex.disposables.Disposable

import mobi.evraren.mvp.MvpModel

import timber.log.Timber

class ForgotPasswordModel : MvpModel<ForgotPasswordPresenter>(), ForgotPasswordContract.Model {

    private var disposable: Disposable? = null

    private val resetPasswordUsecase: ResetPasswordUsecase = provideResetPasswordUsecase()

    override fun unsubscribe() {
        super.unsubscribe()
        dispose(disposable)
    }

    override fun recoverPassword(email: String) {
        Timber.d("recoverPassword")
        // Hands the previous request's subscription to dispose before the field is overwritten, so
        // the older request is not left subscribed alongside the new one.
        dispose(disposable)
        disposable = resetPasswordUsecase.resetPassword(email)
                .compose(singleSchedulers())
                .subscribe({ response ->
                    if (response.success) {
                        Timber.d("recoverPassword success")
                        presenter.onRecoverPasswordSuccess(email)
                    } else {
                        // A response that is not successful still arrives in this success branch.
                        // Its optional message becomes both the exception text and the
                        // ErrorResponse text.
                        val errorMessage = response.errorMessage
                        if (errorMessage != null) {
                            presenter.onRecoverPasswordFailed(
                                    JaltaDorException(errorMessage,
                                            ErrorResponse(3, errorMessage)))
                        } else {
                            presenter.onRecoverPasswordFailed(JaltaDorException())
                        }
                    }
                }, { error ->
                    if (error is JaltaDorException) {
                        // Errors that are already JaltaDorException are passed on unchanged; any
                        // other throwable is replaced by a JaltaDorException with no message.
                        Timber.d("recoverPassword failed")
                        presenter.onRecoverPasswordFailed(error)
                    } else {
                        presenter.onRecoverPasswordFailed(JaltaDorException())
                    }
                })
    }
}
