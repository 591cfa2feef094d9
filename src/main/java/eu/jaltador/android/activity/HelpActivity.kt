package eu.jaltador.android.activity

import eu.jaltador.android.common.BaseFragmentActivity
import eu.jaltador.android.fragment.HelpFragment

/**
 * Support: mail, web pages and manuals ([HelpFragment]).
 */
class HelpActivity : BaseFragmentActivity() {

    /**
     * BaseFragmentActivity looks the fragment up under this tag, so recreation does not add a
     * second one.
     */
    override val tag = "eu.jaltador.android.TAG_HELP_FRAGMENT"

    override fun createFragment() = HelpFragment.newInstance()
}
