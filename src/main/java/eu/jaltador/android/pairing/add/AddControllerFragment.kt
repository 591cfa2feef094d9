/*
 * Shows the add-controller screen and turns its button taps into navigation. createPresenter links
 * the model and the presenter to each other. The buttons pass clicks to the presenter, which calls
 * startWifiRegistration, startSMSRegistration or startDemo back here. Both registration paths
 * start the next activity with FLAG_ACTIVITY_FORWARD_RESULT and then finish, while demo mode
 * starts MainActivity, records an analytics event and finishes the hosting activity.
 */
package eu.jaltador.android.pairing.add

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.jaltador.android.R
import eu.jaltador.android.activity.RegistrationSMSActivity
import eu.jaltador.android.common.BaseMvpFragment
import eu.jaltador.android.databinding.FragmentAddControllerBinding
import eu.jaltador.android.main.MainActivity
import eu.jaltador.android.util.AnalyticsUtil
import eu.jaltador.android.util.showUnderline
import eu.jaltador.android.wifi.RegistrationWifiActivity

import timber.log.Timber

class AddControllerFragment : BaseMvpFragment<AddControllerPresenter, Any>(), AddControllerContract.View {

    companion object {
        fun newInstance() = AddControllerFragment()

        const val REQUEST_CODE_REGISTRATION_WIFI = 1
        const val REQUEST_CODE_REGISTRATION_SMS = 0
    }

    private lateinit var binding: FragmentAddControllerBinding

    override fun createPresenter(): AddControllerPresenter {
        val model = AddControllerModel()
        val presenter = AddControllerPresenter(this, model)
        // The model needs the presenter reference to report back; the presenter already received
        // the model in its constructor.
        model.setPresenter(presenter)
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentAddControllerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            addControllerToolbar.textToolbarTitle.setText(R.string.title_add_controller)
            addControllerToolbar.btnToolbarBack.setOnClickListener {
                // The toolbar back arrow goes through the presenter's onBackPressed instead of the
                // activity directly.
                presenter.onBackPressed()
            }
            addControllerBtnSms.setOnClickListener {
                presenter.onSmsButtonClicked()
            }
            addControllerBtnWifi.setOnClickListener {
                presenter.onWifiButtonClicked()
            }
            addControllerBtnDemo.setOnClickListener {
                presenter.onDemoButtonClicked()
            }
            addControllerBtnDemo.showUnderline()
        }
    }

    override fun startDemo() {
        Timber.d("startDemo")
        startActivity(MainActivity.getDemoIntent(requireContext()))
        // If the fragment is detached, activity is null, so neither the analytics event nor finish
        // runs, even though MainActivity has already been started.
        activity?.run {
            AnalyticsUtil.onDemoModeStarted(applicationContext)
            finish()
        }
    }

    override fun startSMSRegistration() {
        Timber.d("startSMSRegistration")
        val intent = RegistrationSMSActivity.getIntent(activity)
        startRegistrationIntent(intent)
    }

    override fun startWifiRegistration() {
        Timber.d("startWifiRegistration")
        val intent = RegistrationWifiActivity.getIntent(requireActivity())
        startRegistrationIntent(intent)
    }
    private fun startRegistrationIntent(intent: Intent) {
        // FORWARD_RESULT hands this activity's result target to the registration activity, so the
        // screen that opened add-controller receives the registration result directly.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(intent)
        finish()
    }
}
