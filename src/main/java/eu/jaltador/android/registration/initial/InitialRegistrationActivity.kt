/*
 * Hosts the initial registration fragment and forwards every activity result to it.
 */
package eu.jaltador.android.registration.initial

import android.content.Context
import android.content.Intent

import eu.jaltador.android.common.BaseFragmentActivity

class InitialRegistrationActivity : BaseFragmentActivity() {

    companion object {
        /**
         * Result code the fragment reads, for its email-registration request, as a signal to open
         * the login flow.
         */
        const val RESULT_START_LOGIN = 2000

        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, InitialRegistrationActivity::class.java)
        }
    }

    override fun createFragment(): InitialRegistrationFragment {
        return InitialRegistrationFragment.newInstance()
    }

    override val tag: String
        get() = "eu.jaltador.android.registration.initial.TAG_FRAGMENT_INITIAL_REGISTRATION"

    /**
     * Facebook login is started with the activity, so its result lands here and is forwarded to
     * the fragment found by tag before super runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (supportFragmentManager.findFragmentByTag(tag) as InitialRegistrationFragment).onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
