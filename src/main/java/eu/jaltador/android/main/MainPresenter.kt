/*
 * Coordinates the main screen's electricity-price opt-in and opt-out, account deletion and
 * sign-out between the view and the model. On subscribe it refreshes the token and, if the user
 * has neither opted in nor seen the dialog, asks the model for regions, which return through
 * onRegionsLoaded to show the opt-in. Opt-out shows a loading dialog and waits for the model to
 * call onOptOutSuccess or onOptOutFailed. Deletion runs as an Rx Completable held in
 * deleteAccountDisposable, and its result goes to the private success or failure handler.
 */
package eu.jaltador.android.main

import android.text.TextUtils

import eu.jaltador.android.di.provideLogoutUsecase
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.util.completableSchedulers
import eu.jaltador.common.util.dispose

import io.reactivex.disposables.Disposable

import mobi.evraren.mvp.MvpPresenter

import timber.log.Timber

class MainPresenter(
    view: MainContract.View,
    model: MainContract.Model
) : MvpPresenter<MainContract.View, MainContract.Model, Any>(view, model),
    MainContract.ModelPresenter,
    MainContract.ViewPresenter {

    /**
     * Holds the running delete request so that a repeated confirm can dispose the earlier one
     * before starting another.
     */
    private var deleteAccountDisposable: Disposable? = null

    override fun subscribe(state: Any?) {
        model.updateToken()
        checkElectricityOptIn()
    }

    private fun checkElectricityOptIn() {
        val decision = model.getElectricityPriceOptInDecision()
        // The prompt opens by itself only when both flags are false; once the dialog has been
        // shown, the user must reach it through the drawer item.
        if (!decision.optIn && !decision.dialogShown) {
            startElectricityPriceOptIn()
        }
    }

    private fun startElectricityPriceOptIn() {
        model.loadRegions()
    }

    override fun unsubscribe() {
    }

    override fun onElectricityPriceOptInDrawerItemClicked() {
        // The drawer item works as a toggle: opted-in users get an opt-out confirmation, and
        // everyone else starts region loading again.
        if (model.getElectricityPriceOptInDecision().optIn) {
            view.showElectricityPriceOptOutConfirmation()
        } else {
            startElectricityPriceOptIn()
        }
    }

    override fun onElectricityPriceOptOutConfirmed() {
        view.showOptOutLoadingDialog()
        model.optOutElectricityPrice()
    }

    override fun onOptOutFailed() {
        view.hideOptOutLoadingDialog()
        // After a failure the confirmation appears again so the user can retry the opt-out.
        view.showElectricityPriceOptOutConfirmation()
        view.updateDrawerItems()
    }

    override fun onOptOutSuccess() {
        view.hideOptOutLoadingDialog()
        view.updateDrawerItems()
        view.notifyOnOptOut()
    }

    override fun onElectricityPriceOptInChanged() {
        view.updateDrawerItems()
    }

    override fun onRegionsLoaded(regions: List<ElectricityMarket>) {
        view.showElectricityPriceOptIn(regions)
    }

    override fun onRegionLoadingFailed() {
    }

    override fun onDeleteAccountClicked() {
        // A null email and an empty email both become UserEmailValue.None; for example "" gives
        // None and "a@b" gives LoggedInUserEmail("a@b").
        val emailValue = model.getLoggedInUserEmail()?.takeUnless { TextUtils.isEmpty(it) }?.let { email ->
            UserEmailValue.LoggedInUserEmail(email)
        } ?: UserEmailValue.None
        view.promptForDeleteAccountConfirmation(emailValue)
    }

    override fun onConfirmDeleteAccountClicked() {
        Timber.d("onConfirmDeleteAccountClicked")
        view.showDeleteAccountProgress(true)
        dispose(deleteAccountDisposable)
        // The schedulers are applied through compose, then completion goes to
        // onDeleteAccountSuccess and any error to onDeleteAccountFailed.
        deleteAccountDisposable = model.deleteAccount()
            .compose(completableSchedulers())
            .subscribe(this::onDeleteAccountSuccess) { onDeleteAccountFailed(it) }
    }

    override fun onSignOutClicked() {
        provideLogoutUsecase().execute()
        view.restartApp()
    }

    private fun onDeleteAccountSuccess() {
        Timber.d("onDeleteAccountSuccess")
        view.showDeleteAccountProgress(false)
        view.restartMainApplication()
    }

    fun onDeleteAccountFailed(throwable: Throwable?) {
        Timber.e(throwable, "onDeleteAccountFailed")
        view.showDeleteAccountProgress(false)
        // A null throwable is replaced with a generic Exception, so fromThrowable always receives
        // a non-null value.
        view.showDeleteAccountFailedError(
            JaltaDorException.fromThrowable(
                throwable ?: Exception("Unknown exception. Try again later.")
            )
        )
    }
}
