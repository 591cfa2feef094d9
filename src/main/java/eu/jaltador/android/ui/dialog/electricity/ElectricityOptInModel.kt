/*
 * Runs the two save use cases for the opt-in dialog and reports each result to the presenter.
 * Every call adds its subscription to one shared CompositeDisposable. Clearing it on unsubscribe
 * drops pending results, so no callback reaches the presenter after teardown.
 */
package eu.jaltador.android.ui.dialog.electricity

import eu.jaltador.common.util.completableSchedulers
import eu.jaltador.usecase.electricity.SaveElectricityPriceOptInDecisionUsecase
import eu.jaltador.usecase.electricity.SaveElectricityPriceOptOutDecisionUsecase
import io.reactivex.disposables.CompositeDisposable
import mobi.evraren.mvp.MvpModel

class ElectricityOptInModel(
        private val saveElectricityPriceOptInDecisionUsecase: SaveElectricityPriceOptInDecisionUsecase,
        private val saveElectricityPriceOptOutDecisionUsecase: SaveElectricityPriceOptOutDecisionUsecase) : MvpModel<ElectricityOptInPresenter>(), ElectricityOptInContract.Model {

    /**
     * Holds every pending save; clear disposes them but keeps the container usable for later
     * saves.
     */
    private val subscriptions = CompositeDisposable()

    override fun saveDecisionOptIn(selectedRegion: String) {
        subscriptions.add(saveElectricityPriceOptInDecisionUsecase
                .execute(selectedRegion)
                .compose(completableSchedulers())
                .subscribe(
                        presenter::onDecisionSaved,
                        { presenter.onDecisionSavingFailed() })
        )
    }

    override fun saveDecisionOptOut() {
        subscriptions.add(saveElectricityPriceOptOutDecisionUsecase
                .execute()
                .compose(completableSchedulers())
                .subscribe(
                        presenter::onDecisionSaved,
                        { presenter.onDecisionSavingFailed() })
        )
    }

    /**
     * Clears only after the base teardown; clear rather than dispose, so a later subscribe can
     * still add saves.
     */
    override fun unsubscribe() {
        super.unsubscribe()

        subscriptions.clear()
    }
}
