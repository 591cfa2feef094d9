/*
 * Declares the main screen's MVP contract as four interfaces. View and ViewPresenter carry calls
 * between the view and the presenter, while Model and ModelPresenter carry calls between the
 * presenter and the model. In MainModel, region loading and opt-out run asynchronously and report
 * back through presenter callbacks. The opt-in decision and the logged-in email are returned
 * directly.
 */
package eu.jaltador.android.main

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.electricity.ElectricityMarket
import io.reactivex.Completable
import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface MainContract {
    interface ViewPresenter : MvpViewPresenterContract {
        fun onSignOutClicked()

        fun onDeleteAccountClicked()

        fun onElectricityPriceOptInDrawerItemClicked()

        fun onElectricityPriceOptInChanged()

        fun onElectricityPriceOptOutConfirmed()

        fun onOptOutSuccess()

        fun onConfirmDeleteAccountClicked()
    }

    interface View : MvpViewContract {
        fun updateDrawerItems()

        fun notifyOnOptOut()

        fun showDeleteAccountProgress(show: Boolean)

        fun promptForDeleteAccountConfirmation(emailValue: UserEmailValue)

        fun showDeleteAccountFailedError(error: JaltaDorException)

        fun restartApp()

        fun restartMainApplication()

        fun showElectricityPriceOptIn(regions: List<ElectricityMarket>)

        fun showOptOutLoadingDialog()

        fun hideOptOutLoadingDialog()

        fun showElectricityPriceOptOutConfirmation()
    }

    interface ModelPresenter : MvpModelPresenterContract {
        fun onRegionsLoaded(regions: List<ElectricityMarket>)

        fun onRegionLoadingFailed()

        fun onOptOutFailed()
    }

    interface Model : MvpModelContract {
        fun updateToken()

        fun getLoggedInUserEmail(): String?

        fun deleteAccount(): Completable

        /**
         * This call is synchronous, and the implementation returns false for both fields when
         * either lookup throws.
         */
        fun getElectricityPriceOptInDecision(): ElectricityPriceOptInDecision

        /**
         * Returns nothing; the result arrives through onRegionsLoaded or onRegionLoadingFailed on
         * the presenter.
         */
        fun loadRegions()

        /**
         * The outcome is reported to the presenter through onOptOutSuccess or onOptOutFailed.
         */
        fun optOutElectricityPrice()
    }
}
