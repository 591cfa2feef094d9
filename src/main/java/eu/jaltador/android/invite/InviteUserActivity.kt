/*
 * Hosts the invite screen. It sets a fragment-container layout and adds an InviteUserFragment
 * under a tag made from that class's name, but only when the fragment manager holds nothing under
 * that tag yet.
 */
package eu.jaltador.android.invite

import android.os.Bundle

import androidx.fragment.app.Fragment

import eu.jaltador.android.R
import eu.jaltador.android.activity.BaseActivity

class InviteUserActivity : BaseActivity() {

    fun getTag(): String {
        return InviteUserFragment::class.java.name
    }

    private fun createFragment(): Fragment? {
        return InviteUserFragment.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_fragment_container)

        val fragment = createFragment()
        val fm = supportFragmentManager

        // After a configuration change the fragment manager restores the earlier fragment, so this
        // check stops a second copy being added, and the newly built instance is then left unused.
        val fragmentCached = fm.findFragmentByTag(getTag())
        if (fragmentCached == null) {
            fm.beginTransaction()
                    .add(R.id.fl_activity_fragment_container, fragment!!, getTag())
                    .commit()
        }
    }
}
