/*
 * Drives the invite screen. On subscribe it asks the model for controllers and turns them into
 * ControllerItem rows or an empty state. Before asking the model to send an invitation, it
 * validates the form. Results from the model go straight through to view calls.
 */
package eu.jaltador.android.invite

import eu.jaltador.android.invite.ui.ControllerItem
import eu.jaltador.android.ui.RadioButtonItem
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.util.CommonUtils
import mobi.evraren.mvp.MvpPresenter
import timber.log.Timber

class InviteUserPresenter(view: InviteUserContract.View, model: InviteUserModel) :
    MvpPresenter<InviteUserContract.View, InviteUserModel, Any>(view, model),
    InviteUserContract.ViewPresenter, InviteUserContract.ModelPresenter {

    override fun subscribe(state: Any?) {
        model.loadControllers()
    }

    override fun onSendPressed(email: String, controller: Controller?) {
        Timber.d("onSendPressed $email")
        // Errors are cleared first, then only the first failing check is shown. An invalid email
        // hides a missing controller: "a@" with nothing selected shows only the email error.
        view.clearErrors()
        when {
            !CommonUtils.isEmailValid(email) -> view.showEmailError()
            controller == null -> view.showControllerNotSelectedError()
            else -> model.inviteUser(email, controller)
        }
    }

    override fun onItemClicked(item: RadioButtonItem) {
        // Any item click enables sending; the null check in onSendPressed still guards a missing
        // selection.
        view.enableSendButton()
    }

    override fun onDialogDonePressed() {
        view.clearEmailField()
    }

    override fun onInviteSuccess(email: String) {
        Timber.d("onInviteSuccess")
        view.showSendingInviteSucceededDialog(email)
    }

    override fun onInviteFailed(jaltaDorException: JaltaDorException) {
        // The exception's ErrorResponse may be null, and the view receives it unchanged.
        Timber.d("onInviteFailed ${jaltaDorException.errorResponse?.errorMessage}")
        view.showSendingInviteFailedError(jaltaDorException.errorResponse)
    }

    override fun onControllersLoaded(controllers: List<Controller>) {
        // An empty list shows the empty state instead of an empty set of rows.
        if (controllers.isEmpty()) {
            view.showEmptyList()
        } else {
            view.showControllers(controllers.map { ControllerItem(it) })
        }
    }

    override fun onControllersLoadingFailed() {
        view.showControllersLoadingFailedError()
    }
}
