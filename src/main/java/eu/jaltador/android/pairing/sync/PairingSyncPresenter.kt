/*
 * Starts a pairing sync when subscribed and turns its outcome into a navigation call. A result
 * with commandables opens the main screen with them. A null list or any error opens it empty, so
 * the user is never left on the sync screen once a callback arrives.
 */
package eu.jaltador.android.pairing.sync

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import mobi.evraren.mvp.MvpPresenter
import timber.log.Timber

class PairingSyncPresenter(
        view: PairingSyncContract.View,
        model: PairingSyncContract.Model
) : MvpPresenter<PairingSyncContract.View, PairingSyncContract.Model, Any>(
        view, model
), PairingSyncContract.ViewPresenter, PairingSyncContract.ModelPresenter {

    override fun subscribe(viewState: Any?) {
        super.subscribe(viewState)

        // Runs on every subscribe, so a sync is started each time the presenter is subscribed
        // again.
        model.syncControllers()
    }

    override fun onSyncControllersSuccess(commandables: ArrayList<Commandable>?, configurations: ArrayList<Conf>?) {
        Timber.d("onSyncControllersSuccess commandables=$commandables configurations=$configurations")
        if (commandables == null) {
            view.openApplicationEmpty()
        } else {
            view.openApplication(commandables, configurations)
        }
    }

    override fun onSyncControllersError(error: Throwable) {
        Timber.w(error, "onSyncControllersError")
        // The error is only logged, and navigation goes on without data.
        view.openApplicationEmpty()
    }

}
