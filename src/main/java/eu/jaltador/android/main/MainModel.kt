/*
 * Backs the main screen with data and side effects. It reads the user's email, deletes the
 * account, loads electricity markets, records an electricity price opt-out and registers the
 * stored push token for each qualifying controller. Asynchronous Rx work is kept in one
 * CompositeDisposable that is cleared on unsubscribe, and its results reach the presenter through
 * callbacks. deleteAccount instead hands its Completable to the caller.
 */
package eu.jaltador.android.main

import android.text.TextUtils
import eu.jaltador.android.di.provideContext
import eu.jaltador.android.di.provideDeleteAccountUsecase
import eu.jaltador.android.di.provideGetElectricityMarketsUsecase
import eu.jaltador.android.di.provideIsElectricityPriceOptedInUsecase
import eu.jaltador.android.di.providePushUsecase
import eu.jaltador.android.di.provideSaveElectricityPriceOptOutDecisionUsecase
import eu.jaltador.android.di.provideShowElectricityOptInDialogUsecase
import eu.jaltador.android.di.provideUserUsecase
import eu.jaltador.android.util.DatabaseUtil
import eu.jaltador.android.util.SharedPrefHelper
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.util.completableSchedulers
import eu.jaltador.common.util.singleSchedulers
import eu.jaltador.usecase.PushUsecase
import eu.jaltador.usecase.electricity.SaveElectricityPriceOptOutDecisionUsecase
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import mobi.evraren.mvp.MvpModel
import timber.log.Timber

class MainModel : MvpModel<MainPresenter>(), MainContract.Model {

    /**
     * Holds the region-loading and opt-out subscriptions; once they are cleared, their results no
     * longer reach the presenter.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Created once with the model, unlike the other usecases, which are fetched from their
     * providers on each call.
     */
    private val optOutElectricityPriceUsecase: SaveElectricityPriceOptOutDecisionUsecase = provideSaveElectricityPriceOptOutDecisionUsecase()

    override fun unsubscribe() {
        super.unsubscribe()
        // Unlike dispose, clear keeps the container usable, so loadRegions or
        // optOutElectricityPrice can still add work afterwards.
        subscriptions.clear()
    }

    override fun updateToken() {
        registerPushForControllers()
    }

    /**
     * Returns null when getUser returns null.
     */
    override fun getLoggedInUserEmail(): String? = provideUserUsecase().getUser()?.email

    override fun deleteAccount(): Completable {
        // The Completable is returned without being added to subscriptions, so the caller owns its
        // lifetime.
        return provideDeleteAccountUsecase().execute()
    }

    private fun registerPushForControllers() {
        DatabaseUtil.loadControllers(false, object : DatabaseUtil.ControllersLoadListener {
            override fun onControllersLoaded(controllers: java.util.ArrayList<Controller>) {
                // An empty controller list only logs and stops.
                if (controllers.size < 1) {
                    Timber.d("MainModel registerPushForControllers - no controllers found, aborting")
                } else {
                    for (i in 0 until controllers.size) {
                        val controller: Controller = controllers[i]
                        // Only WiFi or GPS controllers with a non-empty cid are registered, and
                        // TextUtils.isEmpty treats a null cid as empty too. The token is read
                        // again for each controller.
                        if (controller.isWiFiOrGPSController() && !TextUtils.isEmpty(controller.cid)) {
                            Timber.d(
                                "MainModel registerPushForControllers Processing %s",
                                controller.name
                            )
                            // without a token yet, onNewToken registers it for every controller later
                            SharedPrefHelper.getFirebaseToken(provideContext())?.let {
                                registerTokenFor(it, controller.cid, controller.hwid)
                            }
                        } else {
                            Timber.d("MainModel registerPushForControllers Skipping %s", controller.name)
                        }
                    }
                    Timber.d("MainModel registerPushForControllers - done")
                }
            }

            override fun onControllersLoadingFailed() {
            }
        })
    }

    /**
     * Each call assigns a new PushTokenListener to the usecase from providePushUsecase before
     * setPushToken is called, so the outcome for each controller is only logged.
     */
    private fun registerTokenFor(pushToken: String, cid: String, hwId: String) {
        Timber.d("MainModel registerPushForControllers - cid: %s", cid)
        val listener: PushUsecase.Listener = PushTokenListener()
        val usecase = providePushUsecase()
        usecase.listener = listener
        usecase.setPushToken(cid, hwId, pushToken)
    }

    override fun getElectricityPriceOptInDecision(): ElectricityPriceOptInDecision {
        return try {
            // Both lookups run on the calling thread. If either throws, both values are dropped,
            // so a shown dialog combined with a failed opt-in lookup still yields false, false.
            val dialogShown = provideShowElectricityOptInDialogUsecase().execute()
            val optIn = provideIsElectricityPriceOptedInUsecase().execute()
            ElectricityPriceOptInDecision(dialogShown = dialogShown, optIn = optIn)
        } catch (e: Exception) {
            Timber.e(e, "loadElectricityOptInDecision")
            ElectricityPriceOptInDecision(dialogShown = false, optIn = false)
        }
    }

    override fun loadRegions() {
        // Applies the shared singleSchedulers transformer and then forwards the market list to
        // onRegionsLoaded. Any error calls onRegionLoadingFailed, and the throwable itself is
        // discarded.
        subscriptions.add(
            provideGetElectricityMarketsUsecase().execute()
                .compose(singleSchedulers())
                .subscribe({ regions ->
                    presenter.onRegionsLoaded(regions)
                }, {
                    presenter.onRegionLoadingFailed()
                })
        )
    }

    override fun optOutElectricityPrice() {
        // Follows the same pattern as loadRegions but with completableSchedulers. Completion calls
        // onOptOutSuccess, and any error calls onOptOutFailed without its cause.
        subscriptions.add(
            optOutElectricityPriceUsecase.execute()
                .compose(completableSchedulers())
                .subscribe({
                    presenter.onOptOutSuccess()
                }, {
                    presenter.onOptOutFailed()
                })
        )
    }
}
