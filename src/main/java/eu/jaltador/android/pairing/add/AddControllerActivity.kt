/*
 * Hosts AddControllerFragment: BaseFragmentActivity takes the fragment from createFragment
 * together with the tag string, and getIntent builds a plain launch intent.
 */
package eu.jaltador.android.pairing.add

import android.content.Context
import android.content.Intent

import eu.jaltador.android.common.BaseFragmentActivity

class AddControllerActivity : BaseFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, AddControllerActivity::class.java)
    }

    override fun createFragment() = AddControllerFragment.newInstance()

    override val tag = "eu.jaltador.android.TAG_REGISTRATION_FRAGMENT"
}
