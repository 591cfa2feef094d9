/*
 * Runs the pairing sync use case as a single reactive call and forwards its result or error to the
 * presenter. At most one sync subscription is held at a time, in disposable.
 */
package eu.jaltador.android.pairing.sync

import eu.jaltador.common.util.dispose
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.pairing.sync.SyncPairingsUsecase
import io.reactivex.disposables.Disposable
import mobi.evraren.mvp.MvpModel

class PairingSyncModel(
        private val syncUsecase: SyncPairingsUsecase
) : MvpModel<PairingSyncPresenter>(), PairingSyncContract.Model {

    private var disposable: Disposable? = null

    override fun unsubscribe() {
        super.unsubscribe()
        // Drops any sync still running when the MVP layer unsubscribes, so no callback reaches a
        // presenter that is gone.
        dispose(disposable)
    }

    override fun syncControllers() {
        // A second call cancels the previous sync first, so only the latest run can report back.
        dispose(disposable)
        disposable = syncUsecase.execute()
                .compose(singleSchedulers())
                .subscribe({ result ->
                    presenter.onSyncControllersSuccess(result.commandables, result.configurations)
                }, { error ->
                    presenter.onSyncControllersError(error)
                })
    }
}
