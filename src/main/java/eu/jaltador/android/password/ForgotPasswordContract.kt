/*
 * Lists the calls that pass between the forgot-password view, presenter and model. The view
 * forwards clicks, the model reports recovery success or failure, and the presenter drives the
 * view's errors, progress and dialogs.
 */
package eu.jaltador.android.password

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.ErrorResponse

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

/**
 * Contract for Forgot password screen
 */
interface ForgotPasswordContract {

    /**
     * Presenter <--> View
     */
    interface ViewPresenter : MvpViewPresenterContract {

        /**
         * The email is nullable here; the fragment passes the field's text converted to a string.
         */
        fun onSendClicked(email: String?)

        fun onRecoverySentDialogButtonPressed()

        fun onToolbarBackPressed()
    }

    /**
     * Presenter <--> Model
     */
    interface ModelPresenter : MvpModelPresenterContract {

        fun onRecoverPasswordSuccess(email: String)

        fun onRecoverPasswordFailed(jaltaDorException: JaltaDorException)
    }

    /**
     * View <--> Presenter
     */
    interface View : MvpViewContract {

        fun showEmailError()

        fun clearErrors()

        /**
         * The error may be null; the fragment hands it to ErrorUtils to get the message text.
         */
        fun showPasswordRecoveryFailed(error: ErrorResponse?)

        fun showInstructionsSentDialog(email: String)

        fun showProgress()

        fun hideProgress()
    }

    /**
     * Model <--> Presenter
     */
    interface Model : MvpModelContract {

        fun recoverPassword(email: String)
    }
}
