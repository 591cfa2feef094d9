/*
 * Hosts the login screen as a single LoginFragment under a fixed tag and passes activity results
 * on to it, so the fragment can report its outcome to the caller through one of two result codes.
 */
package eu.jaltador.android.login

import android.content.Context
import android.content.Intent

import eu.jaltador.android.common.BaseFragmentActivity

class LoginActivity : BaseFragmentActivity() {

    override val tag: String = TAG_FRAGMENT_LOGIN

    companion object {

        private const val TAG_FRAGMENT_LOGIN = "eu.jaltador.android.login.TAG_FRAGMENT_LOGIN"
        /**
         * The fragment sets one of these with setResult before finishing: RESULT_SIGN_UP when the
         * user asks to sign up, RESULT_USER_LOGGED_IN after a successful login.
         */
        const val RESULT_SIGN_UP = 2000
        const val RESULT_USER_LOGGED_IN = 2001
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, LoginActivity::class.java)
    }

    override fun createFragment(): LoginFragment {
        return LoginFragment.newInstance()
    }

    /**
     * The fragment gets the result before super so that Google and Facebook sign-in results reach
     * it. This needs a LoginFragment under tag, because the cast fails otherwise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fragment = supportFragmentManager.findFragmentByTag(tag) as LoginFragment
        fragment.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
