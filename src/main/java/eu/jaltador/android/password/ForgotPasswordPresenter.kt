/*
 * Drives the forgot-password screen: a send tap is validated here and passed to the model, and the
 * model answers through the success or failure callback, each of which hides the progress shown on
 * sending. The presenter keeps no state, so subscribe and unsubscribe do nothing.
 */
package eu.jaltador.android.password

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.util.CommonUtils

import mobi.evraren.mvp.MvpPresenter

import timber.log.Timber

class ForgotPasswordPresenter(view: ForgotPasswordContract.View,
                              model: ForgotPasswordContract.Model) :
        MvpPresenter<ForgotPasswordContract.View, ForgotPasswordContract.Model, Any>(view, model),
        ForgotPasswordContract.ModelPresenter,
        ForgotPasswordContract.ViewPresenter {

    override fun onSendClicked(email: String?) {
        Timber.d("onSendClicked $email")
        // Clearing first means each tap starts without the error left by the previous attempt.
        view.clearErrors()
        if (!CommonUtils.isEmailValid(email)) {
            view.showEmailError()
        } else {
            view.showProgress()
            // The null check narrows email to a non-null String for the model call.
            if (email != null) {
                model.recoverPassword(email)
            }
        }
    }

    override fun onRecoverySentDialogButtonPressed() {
        Timber.d("onRecoverySentDialogButtonPressed")
        view.finish()
    }

    override fun onRecoverPasswordSuccess(email: String) {
        Timber.d("onRecoverPasswordSuccess")
        view.hideProgress()
        view.showInstructionsSentDialog(email)
    }

    override fun onRecoverPasswordFailed(jaltaDorException: JaltaDorException) {
        // The failure's errorResponse may be null, so only the safe-call message is logged and the
        // response itself is handed to the view unchanged.
        Timber.d("onRecoverPasswordFailed ${jaltaDorException.errorResponse?.errorMessage}")
        view.hideProgress()
        view.showPasswordRecoveryFailed(jaltaDorException.errorResponse)
    }

    override fun onToolbarBackPressed() {
        view.finish()
    }

    override fun subscribe(state: Any?) {}

    override fun unsubscribe() {}
}
