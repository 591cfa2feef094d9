/*
 * Shows the SMS controller registration screen. onCreate inflates the layout, titles its toolbar
 * for SMS controllers, and puts a RegistrationSMSFragment into the container the first time.
 */
package eu.jaltador.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import eu.jaltador.android.R
import eu.jaltador.android.databinding.RegistrationSmsActivityLayoutBinding
import eu.jaltador.android.fragment.RegistrationSMSFragment

/**
 * Hosts the registration of an SMS controller ([RegistrationSMSFragment]).
 */
class RegistrationSMSActivity : BaseActivity() {

    companion object {

        private const val TAG_REGISTRATION_SMS = "eu.jaltador.android.TAG_REGISTRATION_SMS"

        /**
         * Callers start this screen with this explicit Intent; it carries no extras.
         */
        fun getIntent(context: Context?): Intent {
            return Intent(context, RegistrationSMSActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = RegistrationSmsActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.layoutRegistrationSmsToolbar.setTitle(getString(R.string.text_controller_sms))

        // After recreation the fragment manager brings back the tagged fragment itself, so a new
        // one is added only when none exists under the tag.
        if (supportFragmentManager.findFragmentByTag(TAG_REGISTRATION_SMS) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.layout_registration_sms_fragment_container, RegistrationSMSFragment.newInstance(), TAG_REGISTRATION_SMS)
                .commit()
        }
    }
}
