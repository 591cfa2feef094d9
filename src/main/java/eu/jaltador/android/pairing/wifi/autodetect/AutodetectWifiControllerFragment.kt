/*
 * Shows the Wifi controller autodetect step of the registration wizard. The presenter switches it
 * between initial, progress and error layouts. The controller passed to newInstance travels in the
 * arguments bundle into the presenter built by createPresenter. Button taps go straight to the
 * presenter. When the step ends, the hosting wizard activity is told step four is done: true after
 * a finished autodetect, false when the user chooses manual setup.
 */
package eu.jaltador.android.pairing.wifi.autodetect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import eu.jaltador.android.R
import eu.jaltador.android.common.BaseMvpFragment
import eu.jaltador.android.data.RegistrationWifiWizard
import eu.jaltador.android.databinding.FragmentAutodetectWifiControllerBinding
import eu.jaltador.common.entity.Controller

/**
 * Screen for autodetecting Wifi Controller settings
 */
class AutodetectWifiControllerFragment : BaseMvpFragment<AutodetectWifiControllerPresenter, AutodetectState>(),
    AutodetectWifiControllerContract.View {

    /**
     * Set in onCreateView; reading it before the view exists throws.
     */
    private lateinit var binding: FragmentAutodetectWifiControllerBinding

    companion object {

        private const val ARG_CONTROLLER = "eu.jaltador.android.pairing.wifi.autodetect.ARG_CONTROLLER"

        @JvmStatic
        fun newInstance(controller: Controller): AutodetectWifiControllerFragment {
            val fragment = AutodetectWifiControllerFragment()
            val args = Bundle()
            // putSerializable takes a Serializable, so Controller must implement it for this to
            // compile.
            args.putSerializable(ARG_CONTROLLER, controller)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): AutodetectWifiControllerPresenter {
        val model = AutodetectWifiControllerModel()
        // requireArguments throws if the fragment was built without newInstance. The cast fails if
        // the stored value is not a Controller.
        val controller = requireArguments().getSerializable(ARG_CONTROLLER) as Controller
        val presenter = AutodetectWifiControllerPresenter(this, model, controller)
        // Two-step wiring, because the presenter's constructor already needs the model.
        model.setPresenter(presenter)

        return presenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentAutodetectWifiControllerBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click handlers only forward taps, so all decisions stay in the presenter.
        binding.autodetectBtnSkip.setOnClickListener {
            presenter.onManualSetupClicked()
        }
        binding.autodetectBtnStart.setOnClickListener { presenter.onStartClicked() }
        binding.autodetectBtnRetry.setOnClickListener { presenter.onRetryClicked() }
    }

    override fun showProgress() {
        with(binding) {
            autodetectTxtErrorTitle.visibility = View.GONE
            autodetectTxtErrorMessage.visibility = View.GONE
            autodetectBtnRetry.visibility = View.GONE

            // INVISIBLE rather than GONE keeps the start button's space, so the layout does not
            // shift while progress shows.
            autodetectBtnStart.visibility = View.INVISIBLE
            autodetectViewIcon.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_setup)
            )
            progress.visibility = View.VISIBLE
            autodetectBtnSkip.visibility = View.VISIBLE
            autodetectTxtDescription.visibility = View.VISIBLE
        }
    }

    override fun showErrorScreen() {
        // Returns early when the fragment has no context, since requireContext below would throw
        // then.
        if (context == null) return

        with(binding) {
            progress.visibility = View.GONE
            autodetectViewIcon.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_setupfail)
            )
            autodetectBtnStart.visibility = View.GONE
            autodetectTxtDescription.visibility = View.GONE
            autodetectBtnRetry.visibility = View.VISIBLE
            autodetectTxtErrorTitle.visibility = View.VISIBLE
            autodetectTxtErrorMessage.visibility = View.VISIBLE
        }
    }

    override fun showInitialScreen() {
        binding.run {
            autodetectTxtErrorTitle.visibility = View.GONE
            autodetectTxtErrorMessage.visibility = View.GONE
            progress.visibility = View.GONE
            // Resets the icon to the setup drawable, undoing the failure icon set by
            // showErrorScreen.
            autodetectViewIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_setup))
            autodetectBtnRetry.visibility = View.GONE
            autodetectBtnStart.visibility = View.VISIBLE
            autodetectBtnSkip.visibility = View.VISIBLE
            autodetectTxtDescription.visibility = View.VISIBLE
        }
    }

    override fun openManualSetup() {
        // Does nothing when the host activity is not a RegistrationWifiWizard.
        getWizard()?.onStep4Completed(false)
    }

    override fun finishAutodetect() {
        getWizard()?.onStep4Completed(true)
    }

    private fun getWizard(): RegistrationWifiWizard? {
        val activity = activity
        return if (activity is RegistrationWifiWizard) activity else null
    }

    private fun getController(): Controller? {
        val wizard = getWizard()
        // Null when the host is not the wizard; otherwise whatever controller the wizard holds.
        return if (wizard != null) wizard.controller else null
    }

}
