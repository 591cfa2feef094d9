package eu.jaltador.android.activity

import eu.jaltador.android.common.BaseFragmentActivity
import eu.jaltador.android.fragment.ManageDevicesFragment

/**
 * Manage devices ([ManageDevicesFragment]): its result code 3 tells that the devices have changed.
 */
class ManageDevicesActivity : BaseFragmentActivity() {

    /**
     * BaseFragmentActivity adds the fragment only when none is found under this tag.
     */
    override val tag = "eu.jaltador.android.TAG_MANAGE_DEVICES_FRAGMENT"

    override fun createFragment() = ManageDevicesFragment.newInstance()
}
