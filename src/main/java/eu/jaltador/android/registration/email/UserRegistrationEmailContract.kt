/*
 * Defines the four MVP roles of email registration: the fragment implements View, the presenter
 * implements both presenter interfaces, and the model implements Model. User input goes View to
 * ViewPresenter to Model; results come back Model to ModelPresenter to View.
 */
package eu.jaltador.android.registration.email

import eu.jaltador.common.entity.JaltaDorException
import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

class UserRegistrationEmailContract {
    interface View : MvpViewContract {
        fun showEmailError()

        fun showPasswordNotMatchingError()

        fun showPasswordError()

        fun showPasswordConfirmationError()

        fun showRegistrationFailed(errorMessage: String)

        fun startPairing()

        fun showLoginView()

        fun clearAllErrors()
    }

    interface ViewPresenter : MvpViewPresenterContract {
        fun onLoginClicked()

        /**
         * Takes the raw, possibly null field texts from the screen; validation happens in the
         * implementing presenter.
         */
        fun onRegisterClicked(
            name: String?,
            email: String?,
            password: String?,
            passwordConfirmation: String?
        )
    }

    interface Model : MvpModelContract {
        /**
         * Email and both passwords are non-null here because the presenter calls this only after
         * validation has passed.
         */
        fun doRegistration(
            firstName: String?,
            lastName: String?,
            email: String,
            password: String,
            passwordConfirmation: String
        )
    }

    interface ModelPresenter : MvpModelPresenterContract {
        fun onRegistrationSuccessful()

        fun onRegistrationFailed(jaltaDorException: JaltaDorException)
    }
}
