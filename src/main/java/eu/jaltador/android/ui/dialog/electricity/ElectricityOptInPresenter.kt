/*
 * Presenter for the opt-in dialog, which keeps the selected region's market identifier as its only
 * state. On subscribe it restores that identifier and sets the button and label. Region picks come
 * back as positions into the list it was given. Clicks turn into model saves, and the model's
 * callbacks decide between dismissing and showing the error.
 */
package eu.jaltador.android.ui.dialog.electricity

import eu.jaltador.common.entity.electricity.ElectricityMarket
import mobi.evraren.mvp.MvpPresenter

class ElectricityOptInPresenter(
        view: ElectricityOptInContract.View,
        model: ElectricityOptInContract.Model,
        private val regions: List<ElectricityMarket>) : MvpPresenter<ElectricityOptInContract.View, ElectricityOptInContract.Model, ElectricityOptInState>(view, model), ElectricityOptInContract.ModelPresenter, ElectricityOptInContract.ViewPresenter {

    /**
     * Stores the market identifier, not the display name; the label is derived from it via
     * regions.
     */
    private var selectedRegion: String? = null

    /**
     * With no state, or no saved selection, opt-in starts disabled. If a saved market matches no
     * region, opt-in is enabled but the label keeps its layout text.
     */
    override fun subscribe(state: ElectricityOptInState?) {
        super.subscribe(state)

        state?.let {
            selectedRegion = it.selectedRegion

            if (selectedRegion != null) {
                view.enableOptIn()

                val selectedRegionName = regions.firstOrNull { it.market == selectedRegion }?.displayName()
                if (!selectedRegionName.isNullOrEmpty()) {
                    view.setSelectedRegion(selectedRegionName)
                }
            } else {
                view.disableOptIn()
            }
        } ?: view.disableOptIn()
    }

    override fun getState(): ElectricityOptInState {
        return ElectricityOptInState(selectedRegion)
    }

    override fun onRegionSpinnerClicked() {
        view.showRegionSelection(ArrayList(regions.map { it.displayName() }))
    }

    /**
     * The position must index regions in the order shown by onRegionSpinnerClicked; a position
     * outside the list throws.
     */
    override fun onRegionSelected(position: Int) {
        val region = regions[position]

        selectedRegion = region.market
        view.setSelectedRegion(region.displayName())
        view.enableOptIn()
    }

    override fun onOptInClicked() {
        // Covers a click with no region chosen, though the button is normally disabled then; no
        // save is made.
        if (selectedRegion.isNullOrEmpty()) {
            view.showOptInFailed()
            return
        }

        model.saveDecisionOptIn(selectedRegion!!)
    }

    override fun onCancelClicked() {
        model.saveDecisionOptOut()
    }

    override fun onDecisionSaved() {
        view.dismissDialog()
    }

    override fun onDecisionSavingFailed() {
        view.showOptInFailed()
    }
}
