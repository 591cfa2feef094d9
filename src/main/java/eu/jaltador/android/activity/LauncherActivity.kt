package eu.jaltador.android.activity

import android.content.Intent
import android.os.Bundle

import eu.jaltador.android.R
import eu.jaltador.android.databinding.LauncherActivityLayoutBinding
import eu.jaltador.android.di.provideDummyUserUsecase
import eu.jaltador.android.di.provideIsSessionValidUsecase
import eu.jaltador.android.di.providePumpUsecase
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.landing.LandingPageFragment
import eu.jaltador.android.landing.UserBenefitsFragment
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.util.onAccountResult
import eu.jaltador.android.util.openPairingSync
import eu.jaltador.common.util.completableSchedulers
import eu.jaltador.common.util.dispose

import io.reactivex.disposables.Disposable

import timber.log.Timber

/**
 * The start screen: with a session it goes on to the pairing sync and the main screen, without one it shows
 * the landing page (register, sign in or skip).
 */
class LauncherActivity : BaseActivity() {

    companion object {
        private const val TAG_LANDING_PAGE = "eu.jaltador.android.TAG_LANDING_PAGE"
        private const val TAG_DUMMY_USER_PROGRESS = "eu.jaltador.android.TAG_DUMMY_USER_PROGRESS"
        private const val TAG_DUMMY_USER_FAILED = "eu.jaltador.android.TAG_DUMMY_USER_FAILED"
    }

    /**
     * Disposed in onDestroy(), so the request never outlives the instance.
     */
    private var dummyUserDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the dummy user request does not outlive the previous instance, so its restored progress dialog goes too
        if (savedInstanceState != null && supportFragmentManager.findFragmentByTag(TAG_DUMMY_USER_PROGRESS) != null) {
            DialogHelper.dismissDialogFragment(this, TAG_DUMMY_USER_PROGRESS)
        }
        // the pump lists (the SMS registration reads the kept one) are fetched when due
        providePumpUsecase().startUpdatePumpListRequestIfNeeded(false, false)

        // With a session this path runs again after recreation, since nothing is restored for it.
        if (provideIsSessionValidUsecase().execute()) {
            setContentView(LauncherActivityLayoutBinding.inflate(layoutInflater).root)
            openPairingSync()
        } else if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, LandingPageFragment.newInstance(), TAG_LANDING_PAGE)
                    .commit()
        }
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy(), so the callbacks cannot touch the dialogs of a
        // destroyed activity.
        dispose(dummyUserDisposable)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super.onActivityResult() runs first, so the fragments also get the result.
        super.onActivityResult(requestCode, resultCode, data)
        onAccountResult(requestCode, resultCode)
    }

    /**
     * Uses the app without an account: the server gives this installation a dummy user.
     */
    fun skip() {
        // Shown under a tag, so both outcomes and a later onCreate() can dismiss it by tag.
        DialogHelper.showProgressDialogFragment(this, getString(R.string.text_please_wait), false, TAG_DUMMY_USER_PROGRESS, null, 0)
        dummyUserDisposable = provideDummyUserUsecase().registerDummyUser()
                .compose(completableSchedulers())
                .subscribe({
                    DialogHelper.dismissDialogFragment(this, TAG_DUMMY_USER_PROGRESS)
                    openPairingSync()
                }, {
                    // On failure the user stays on the landing page behind the message dialog.
                    Timber.e(it, "registerDummyUser")
                    DialogHelper.dismissDialogFragment(this, TAG_DUMMY_USER_PROGRESS)
                    DialogHelper.showDialogFragment(this, MessageDialogFragment.newInstance(
                            getString(R.string.title_something_went_wrong),
                            getString(R.string.err_failed_to_connect_to_server),
                            getString(R.string.btn_ok)), TAG_DUMMY_USER_FAILED, null, 0)
                })
    }

    fun showUserBenefits() {
        // No tag, as nothing looks this fragment up. Back pops it and shows the landing page
        // again.
        supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, UserBenefitsFragment())
                .addToBackStack(null)
                .commit()
    }
}
