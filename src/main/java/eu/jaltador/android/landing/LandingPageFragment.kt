/*
 * Builds the landing screen and routes each control to the hosting LauncherActivity: create
 * account, log in, skip, and the user benefits link, which is drawn underlined.
 */
package eu.jaltador.android.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import eu.jaltador.android.activity.LauncherActivity
import eu.jaltador.android.databinding.FragmentLandingPageBinding
import eu.jaltador.android.util.showUnderline
import eu.jaltador.android.util.startCreateAccount
import eu.jaltador.android.util.startLogIn

/**
 * The first screen without a session: register, sign in, or skip and use the app without an account.
 */
class LandingPageFragment : Fragment() {

    companion object {
        fun newInstance() = LandingPageFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLandingPageBinding.inflate(inflater, container, false)
        // The host is cast directly, so this fragment must be added to a LauncherActivity; any
        // other activity throws ClassCastException here.
        val launcher = requireActivity() as LauncherActivity
        with(binding) {
            landingBtnRegister.setOnClickListener { launcher.startCreateAccount() }
            landingBtnSignIn.setOnClickListener { launcher.startLogIn() }
            landingBtnSkip.setOnClickListener { launcher.skip() }
            landingTxtUserBenefits.setOnClickListener { launcher.showUserBenefits() }
            landingTxtUserBenefits.showUnderline()
        }
        return binding.root
    }
}
