/*
 * Shows one SyncControllerFragment in the shared fragment container layout, built from the
 * Controller carried in the launching intent under EXTRA_CONTROLLER.
 */
package eu.jaltador.android.sync

import android.os.Bundle
import androidx.fragment.app.Fragment
import eu.jaltador.android.R
import eu.jaltador.android.activity.BaseActivity
import eu.jaltador.common.entity.Controller

class SyncControllerActivity : BaseActivity() {

    val tag = SyncControllerFragment::class.java.name

    companion object {
        const val EXTRA_CONTROLLER = "eu.jaltador.android.sync.EXTRA_CONTROLLER"
    }

    private fun createFragment(): Fragment {
        // The extra must be present and hold a Controller, or the cast throws.
        return SyncControllerFragment.newInstance(intent.getSerializableExtra(EXTRA_CONTROLLER) as Controller)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.main_activity_fragment_container)

        val fragment: Fragment = createFragment()

        // After recreation the fragment manager has already restored the tagged fragment, so the
        // new instance is dropped rather than added twice.
        if (supportFragmentManager.findFragmentByTag(tag) != null) {
            return
        }

        supportFragmentManager.beginTransaction()
                .add(R.id.fl_activity_fragment_container, fragment, tag).commit()
    }
}
