/*
 * Shows the user benefits page under its own toolbar title. Back pops the top entry of the parent
 * fragment manager's back stack.
 */
package eu.jaltador.android.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import eu.jaltador.android.R
import eu.jaltador.android.databinding.FragmentUserBenefitsBinding

/**
 * What an account gives: the devices kept on every phone, and voice control.
 */
class UserBenefitsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUserBenefitsBinding.inflate(inflater, container, false)
        with(binding.toolbarUserBenefits) {
            textToolbarTitle.setText(R.string.title_user_benefits)
            // popBackStack removes this page only if it was added to the back stack; otherwise it
            // pops whatever entry is on top, or nothing.
            btnToolbarBack.setOnClickListener { parentFragmentManager.popBackStack() }
        }
        return binding.root
    }
}
