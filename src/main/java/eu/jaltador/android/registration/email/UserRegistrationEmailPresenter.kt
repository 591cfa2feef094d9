/*
 * Validates the registration form and, when every check passes, splits the name and asks the model
 * to register. Each attempt first clears old errors and then runs all checks, so several field
 * errors can show at once. Model results come back through the ModelPresenter methods and turn
 * into view navigation or an error toast.
 */
package eu.jaltador.android.registration.email

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.util.CommonUtils
import mobi.evraren.mvp.MvpPresenter
import timber.log.Timber

class UserRegistrationEmailPresenter(
    view: UserRegistrationEmailContract.View,
    model: UserRegistrationEmailModel
) : MvpPresenter<UserRegistrationEmailContract.View, UserRegistrationEmailModel, Any?>(view, model),
    UserRegistrationEmailContract.ModelPresenter, UserRegistrationEmailContract.ViewPresenter {
    override fun subscribe(state: Any?) {
    }

    override fun unsubscribe() {
    }

    override fun onRegisterClicked(
        name: String?,
        email: String?,
        password: String?,
        passwordConfirmation: String?
    ) {
        view.clearAllErrors()
        var error = false
        if (!CommonUtils.isEmailValid(email)) {
            error = true
            view.showEmailError()
        }
        if (password == null || password.isEmpty()) {
            error = true
            view.showPasswordError()
        }
        if (passwordConfirmation == null || passwordConfirmation.isEmpty()) {
            error = true
            view.showPasswordConfirmationError()
        }
        // A mismatch is flagged when either password is null, or when at least one is non-empty
        // and they differ: "abc" against "" gives a mismatch, while two empty strings give none.
        if (password == null || passwordConfirmation == null ||
            (password.isNotEmpty() || passwordConfirmation.isNotEmpty()) && password != passwordConfirmation
        ) {
            error = true
            view.showPasswordNotMatchingError()
        }
        if (error) { // if there are any field validation errors
            return  // no point in calling rest endpoint
        } // else if all fields are valid
        // With no name, or an empty one, both name parts stay null.
        var nameVar: String? = null
        var surname: String? = null
        if (name != null && name.isNotEmpty()) {
            // Only the first two space-separated words are used: "Ana Maria Lopez" gives "Ana" and
            // "Maria", and "Ana" alone gives "Ana" with an empty surname.
            nameVar = name.split(" ")[0]
            surname = if (name.split(" ").size > 1) name.split(" ")[1] else ""
        }
        // These assertions hold because the checks above return early on a null email or password.
        model.doRegistration(nameVar, surname, email!!, password!!, passwordConfirmation!!)
    }

    override fun onRegistrationSuccessful() {
        Timber.d("onRegistrationSuccessful")
        view.startPairing()
    }

    override fun onRegistrationFailed(jaltaDorException: JaltaDorException) {
        Timber.d("onRegistrationFailed")
        // Assumes the exception carries an error response; the !! makes a null response throw
        // here.
        view.showRegistrationFailed(jaltaDorException.errorResponse!!.errorMessage)
    }

    override fun onLoginClicked() {
        view.showLoginView()
    }
}
