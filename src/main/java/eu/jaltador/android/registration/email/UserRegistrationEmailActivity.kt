/*
 * Hosts UserRegistrationEmailFragment, supplying the fragment and the tag that
 * BaseFragmentActivity uses for it.
 */
package eu.jaltador.android.registration.email

import eu.jaltador.android.common.BaseFragmentActivity

class UserRegistrationEmailActivity : BaseFragmentActivity() {
    override fun createFragment(): UserRegistrationEmailFragment {
        return UserRegistrationEmailFragment.Companion.newInstance()
    }

    override val tag: String get() {
        return "eu.jaltador.android.registration.email.TAG_FRAGMENT_USER_EMAIL_REGISTRATION"
    }
}
