/*
 * Does the invite screen's background work for InviteUserPresenter: it loads the Wi-Fi controllers
 * and sends an invitation for one of them. Each request runs as an RxJava Single through
 * singleSchedulers and reports back on the presenter. All subscriptions sit in one
 * CompositeDisposable, which unsubscribe clears.
 */
package eu.jaltador.android.invite

import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.ErrorResponse
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.commandable.CommandableUsecase
import eu.jaltador.usecase.invite.InviteUserUsecase
import eu.jaltador.usecase.pump.PumpUsecase
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import mobi.evraren.mvp.MvpModel
import timber.log.Timber

class InviteUserModel(
    private val commandableUsecase: CommandableUsecase,
    private val pumpUsecase: PumpUsecase,
    private val inviteUserUsecase: InviteUserUsecase
) : MvpModel<InviteUserPresenter>(), InviteUserContract.Model {

    private val subscriptions = CompositeDisposable()

    override fun unsubscribe() {
        // clear() disposes the running requests but keeps the container usable, so loads can start
        // again after unsubscribe.
        subscriptions.clear()
    }

    override fun loadControllers() {
        // Wraps the callback of loadAllWifiControllers in a Single. Only success is emitted from
        // the callback, so onControllersLoadingFailed is reached only by an exception thrown
        // inside the chain.
        subscriptions.add(Single.create<List<Controller>> { emitter ->
            commandableUsecase.loadAllWifiControllers(pumpUsecase) { emitter.onSuccess(it) }
        }
            .compose(singleSchedulers())
            .subscribe({ presenter.onControllersLoaded(it) }, { error ->
                Timber.e(error, "loadControllers failed")
                presenter.onControllersLoadingFailed()
            })
        )
    }

    override fun inviteUser(email: String, controller: Controller) {
        Timber.d("inviteUser")
        // Transport errors that are already a JaltaDorException are passed on as they are. Any
        // other throwable becomes an empty JaltaDorException, so the presenter always gets that
        // type.
        subscriptions.add(inviteUserUsecase.inviteUser(email, controller.cid, controller.hwid)
            .compose(singleSchedulers())
            .subscribe({ response ->
                if (response.success) {
                    presenter.onInviteSuccess(email)
                } else {
                    // A failed reply with error text is wrapped as ErrorResponse(3, text) so the
                    // view can show the text. A failed reply without text gives an empty
                    // JaltaDorException.
                    presenter.onInviteFailed(response.error?.let { JaltaDorException(it, ErrorResponse(3, it)) } ?: JaltaDorException())
                }
            }, { error ->
                if (error is JaltaDorException) {
                    presenter.onInviteFailed(error)
                } else {
                    presenter.onInviteFailed(JaltaDorException())
                }
            })
        )
    }
}
