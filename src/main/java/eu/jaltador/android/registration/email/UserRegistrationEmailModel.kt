/*
 * Runs the email registration use case on RxJava and reports the outcome to the presenter. Each
 * call adds its subscription to a shared CompositeDisposable, which unsubscribe clears. Success
 * calls onRegistrationSuccessful, and every error reaches onRegistrationFailed as a
 * JaltaDorException.
 */
package eu.jaltador.android.registration.email

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.registration.EmailRegistrationUsecase
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import mobi.evraren.mvp.MvpModel

class UserRegistrationEmailModel(private val usecase: EmailRegistrationUsecase) :
    MvpModel<UserRegistrationEmailPresenter>(), UserRegistrationEmailContract.Model {
    private val subscriptions = CompositeDisposable()
    override fun doRegistration(
        firstName: String?,
        lastName: String?,
        email: String,
        password: String,
        passwordConfirmation: String
    ) {
        // The use case takes email first and the names after it, a different order from this
        // method's parameters.
        subscriptions.add(
            usecase.registerUserWithEmail(
                email,
                firstName,
                lastName,
                password,
                passwordConfirmation
            )
                .compose(singleSchedulers())
                .subscribe(object : Consumer<Boolean?> {
                    @Throws(Exception::class)
                    override fun accept(isSuccess: Boolean?) {
                        // The emitted Boolean is not inspected, so any emitted value, including
                        // false, is reported as success.
                        presenter.onRegistrationSuccessful()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(errorThrowable: Throwable) {
                        if (errorThrowable is JaltaDorException) {
                            presenter.onRegistrationFailed(errorThrowable)
                        } else {
                            // Errors of other types are replaced by a new JaltaDorException, so
                            // the presenter only ever receives that type.
                            presenter.onRegistrationFailed(JaltaDorException())
                        }
                    }
                })
        )
    }

    /**
     * This method is called when Model should dispose all subscriptions
     */
    override fun unsubscribe() {
        // clear disposes every pending call but keeps the container usable, so registration can be
        // started again afterwards.
        subscriptions.clear()
    }
}
