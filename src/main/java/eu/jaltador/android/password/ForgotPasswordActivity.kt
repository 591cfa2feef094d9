/*
 * Hosts the forgot-password screen by supplying ForgotPasswordFragment to the base activity, with
 * a tag taken from that fragment's class name; getIntent builds the explicit intent that opens it.
 */
package eu.jaltador.android.password

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import eu.jaltador.android.common.BaseFragmentActivity

class ForgotPasswordActivity : BaseFragmentActivity() {

    override val tag: String get() {
        return ForgotPasswordFragment::class.java.name
    }

    override fun createFragment(): Fragment {
        return ForgotPasswordFragment.newInstance()
    }

    companion object {

        fun getIntent(context: Context): Intent {
            return Intent(context, ForgotPasswordActivity::class.java)
        }
    }
}
