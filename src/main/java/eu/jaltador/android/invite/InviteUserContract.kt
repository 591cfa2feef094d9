/*
 * Declares the four roles of the invite screen's model-view-presenter split. View shows controller
 * lists, errors and the success dialog, and ViewPresenter takes the user's input from it. Model
 * loads controllers and sends invites, and ModelPresenter receives those outcomes, so one
 * presenter can sit between the two sides.
 */
package eu.jaltador.android.invite

import eu.jaltador.android.invite.ui.ControllerItem
import eu.jaltador.android.ui.RadioButtonItem
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.ErrorResponse

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface InviteUserContract {
    interface View : MvpViewContract {
        fun showEmailError()
        fun showControllerNotSelectedError()
        fun showSendingInviteFailedError(error: ErrorResponse?)
        fun showControllers(controllers: List<ControllerItem>)
        fun showEmptyList()
        fun showSendingInviteSucceededDialog(email: String?)
        fun showControllersLoadingFailedError()
        fun clearErrors()
        fun clearEmailField()
        fun enableSendButton()
    }

    interface ViewPresenter : MvpViewPresenterContract {
        /**
         * The controller is nullable because the user may not have selected one, and the fragment
         * passes null in that case.
         */
        fun onSendPressed(email: String, controller: Controller?)
        fun onItemClicked(item: RadioButtonItem)
        fun onDialogDonePressed()
    }

    interface Model : MvpModelContract {
        /**
         * Unlike onSendPressed, this takes a non-null controller, so a missing selection has to be
         * handled before the model is called.
         */
        fun inviteUser(email: String, controller: Controller)
        fun loadControllers()
    }

    interface ModelPresenter : MvpModelPresenterContract {
        fun onInviteSuccess(email: String)
        fun onInviteFailed(jaltaDorException: JaltaDorException)
        fun onControllersLoaded(controllers: List<Controller>)
        fun onControllersLoadingFailed()
    }
}
