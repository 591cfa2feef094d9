/*
 * The view, presenter and model roles for the electricity price opt-in dialog. User actions go
 * from the view to the presenter, which asks the model to save an opt-in with a region or an
 * opt-out. The model reports the outcome back through the model presenter callbacks.
 */
package eu.jaltador.android.ui.dialog.electricity

import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface ElectricityOptInContract {

    interface View : MvpViewContract {

        /**
         * Receives display names in the same order as the regions, so a picked position maps
         * straight back to a region.
         */
        fun showRegionSelection(regions : ArrayList<String>)

        fun enableOptIn()

        fun disableOptIn()

        fun showOptInFailed()

        fun dismissDialog()

        fun setSelectedRegion(selectedRegion : String)
    }

    interface ModelPresenter : MvpModelPresenterContract {

        fun onDecisionSaved()

        fun onDecisionSavingFailed()
    }

    interface ViewPresenter : MvpViewPresenterContract {

        fun onRegionSpinnerClicked()

        fun onRegionSelected(position: Int)

        fun onOptInClicked()

        fun onCancelClicked()
    }

    interface Model : MvpModelContract {

        fun saveDecisionOptIn(selectedRegion: String)

        fun saveDecisionOptOut()
    }
}
