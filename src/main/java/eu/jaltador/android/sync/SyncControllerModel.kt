/*
 * Does the model-side work of the controller sync screen: it fetches a controller's current
 * configuration through GetParametersUsecase and pushes new parameters through
 * SyncControllerUsecase, reporting each outcome to the presenter. The fetch answers through the
 * listener registered in init, while the sync answers through an Rx Single whose subscription is
 * kept in a CompositeDisposable. unsubscribe clears both paths when the screen is torn down.
 */
package eu.jaltador.android.sync

import eu.jaltador.android.di.provideContext
import eu.jaltador.android.di.provideGetParametersUsecase
import eu.jaltador.android.di.provideSyncControllerUsecase
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.sync.SyncParametersViewObject
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.parameters.GetParametersUsecase
import eu.jaltador.usecase.sync.SyncControllerUsecase
import io.reactivex.disposables.CompositeDisposable
import mobi.evraren.mvp.MvpModel
import timber.log.Timber

class SyncControllerModel: MvpModel<SyncControllerPresenter>(), SyncControllerContract.Model, GetParametersUsecase.Listener {

    private val getParametersUsecase = provideGetParametersUsecase()
    private val syncControllerUsecase = provideSyncControllerUsecase()
    private val subscriptions = CompositeDisposable()

    init {
        // Without this registration, results of getParameters would not reach
        // onGetParametersSuccess or onGetParametersFailed.
        getParametersUsecase.listener = this
    }

    override fun hasTempInRange(mode: String, controller: Controller, targetTemp: Double): Boolean {
        return controller.hasTempInRange(provideContext(), targetTemp.toString(), mode)
    }

    override fun getControllerCurrentState(cid: String, hwId: String, controllerId: Long) {
        getParametersUsecase.getParameters(cid, hwId, true, controllerId)
    }

    override fun syncController(controller: Controller, syncParameters: SyncParametersViewObject?) {
        Timber.d("syncController " + syncParameters)
        subscriptions.add(syncControllerUsecase.syncController(
                controller.cid, controller.hwid, syncParameters!!)
                .compose(singleSchedulers()).subscribe({
                    presenter.onSyncControllerSuccess()
                }, { error ->
                    if (error is JaltaDorException) {
                        Timber.d("syncController failed")
                        presenter.onSyncControllerFailed(error)
                    } else {
                        presenter.onSyncControllerFailed(JaltaDorException())
                    }
                })
        )
    }

    override fun onGetParametersSuccess(conf: Conf) {
        Timber.d("onGetParametersSuccess " + conf)
        presenter.onControllerCurrentStateSuccess(conf)
    }

    /**
     * The default Conf supplied on failure is ignored; the presenter learns only that the fetch
     * failed.
     */
    override fun onGetParametersFailed(createDefaultConf: Conf) {
        presenter.onControllerCurrentStateFailed()
    }

    override fun unsubscribe() {
        super.unsubscribe()
        // clear() disposes the sync subscriptions but leaves the CompositeDisposable open, so a
        // later syncController call can still add to it.
        subscriptions.clear()
        getParametersUsecase.clear()
    }

}
