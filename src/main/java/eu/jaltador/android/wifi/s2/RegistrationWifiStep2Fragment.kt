/*
 * Shows step 2 of the Wi-Fi registration wizard as a passive MVP view. createPresenter builds the
 * model and presenter from the arguments set by newInstance and from the current location setting.
 * The buttons forward clicks to the presenter, and the presenter answers through the show methods,
 * which open dialogs via DialogHelper with a tag and a request code. Each dialog reports its
 * button or cancel back here with that request code, which goes straight to the presenter.
 * goToNextStep and goToNextStepAfterPairing hand results to the wizard and end the step.
 */
package eu.jaltador.android.wifi.s2

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.location.LocationManagerCompat
import com.google.android.material.button.MaterialButton
import eu.jaltador.android.R
import eu.jaltador.android.databinding.RegistrationWifiS2FragmentLayoutBinding
import eu.jaltador.android.di.providePairingUsecase
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.fragment.ProgressDialogFragment
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.util.NetworkUtil
import eu.jaltador.android.util.Util
import eu.jaltador.android.wifi.MvpBaseRegistrationWifiFragment
import eu.jaltador.android.wifi.RegistrationWifiActivity
import eu.jaltador.common.entity.Pairing
import timber.log.Timber

/**
 * Wi-Fi registration step 2: the controller gets the phone's Wi-Fi network (soft-AP controllers get its name and
 * password in step 3), other controllers are paired with the app here.
 */
class RegistrationWifiStep2Fragment : MvpBaseRegistrationWifiFragment<RegistrationWifiStep2Presenter, RegistrationWifiStep2State>(),
    RegistrationWifiStep2Contract.View, MessageDialogFragment.MessageDialogFragmentListener,
    WifiPasswordDialogFragment.WifiPasswordDialogListener {

    /**
     * Whether location is enabled is read once here and handed to the presenter as a constructor
     * value.
     */
    override fun createPresenter(): RegistrationWifiStep2Presenter {
        val model = RegistrationWifiStep2Model(providePairingUsecase())
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val presenter = RegistrationWifiStep2Presenter(
            this,
            model,
            requireArguments().getBoolean(ARG_SOFT_AP),
            requireArguments().getString(ARG_NETWORK_PREFIX),
            LocationManagerCompat.isLocationEnabled(locationManager)
        )
        // The model reports pairing results to the presenter, so it is given the presenter once
        // both exist.
        model.setPresenter(presenter)
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding only inflates the layout; the buttons are looked up by id, and with ?. a
        // missing button is simply left without a listener.
        val view = RegistrationWifiS2FragmentLayoutBinding.inflate(inflater, container, false).root
        setProgress(view, 48)
        view.findViewById<MaterialButton>(R.id.btn_cancel_step)?.setOnClickListener { presenter.onCancelButtonClicked() }
        view.findViewById<MaterialButton>(R.id.btn_next_step)?.setOnClickListener { onWifiButtonClicked() }
        return view
    }

    /**
     * Uses the application context to collect whether Wi-Fi is connected or connecting and the
     * current SSID, and leaves the choice of the next dialog to the presenter.
     */
    private fun onWifiButtonClicked() {
        val context = requireContext().applicationContext
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        presenter.onWifiButtonClicked(
            context.getSystemService(Context.WIFI_SERVICE),
            wifiNetwork != null && wifiNetwork.isConnectedOrConnecting,
            NetworkUtil.getCurrentSSID(context)
        )
    }

    /**
     * The dialog reports to this fragment with requestCode; cancelable false keeps back presses
     * and outside taps from dismissing it.
     */
    private fun showMessage(title: String, message: String, buttonPos: String?, buttonNeg: String?, buttonNeu: String?,
                            tag: String, requestCode: Int, cancelable: Boolean = true) {
        val dialog = MessageDialogFragment.newInstance(title, message, buttonPos, buttonNeg, buttonNeu)
        dialog.isCancelable = cancelable
        DialogHelper.showDialogFragment(activity, dialog, tag, this, requestCode)
    }

    override fun showEnableLocationDialog() {
        showMessage(getString(R.string.title_location_needed), getString(R.string.text_enable_location_for_wifi_name),
            getString(R.string.btn_ok), null, null, TAG_LOCATION_DIALOG, REQUEST_DIALOG_ENABLE_LOCATION)
    }

    /**
     * Goes back only when hosted by RegistrationWifiActivity; in any other activity nothing
     * happens.
     */
    override fun showPreviousStep() {
        (activity as? RegistrationWifiActivity)?.showRegistrationStep1(true)
    }

    override fun showNoWifiCapability() {
        showMessage(getString(R.string.err_no_wifi_network), getString(R.string.text_phone_has_no_wifi),
            getString(R.string.btn_pair), null, null, TAG_NETWORK_DIALOG, REQUEST_DIALOG_NO_WIFI_CAPABILITY)
    }

    override fun showNoWifiConnection() {
        showMessage(getString(R.string.err_no_wifi_network), getString(R.string.text_connect_phone_to_wifi),
            getString(R.string.btn_wifi_settings), getString(R.string.btn_pair), null, TAG_NETWORK_DIALOG, REQUEST_DIALOG_NO_WIFI_CONNECTION)
    }

    override fun showWifiFailureDialog() {
        // Shares REQUEST_DIALOG_NO_WIFI_CONNECTION with showNoWifiConnection, so the presenter
        // treats the buttons of both dialogs alike.
        showMessage(getString(R.string.title_something_went_wrong), getString(R.string.err_wifi_name_not_read),
            getString(R.string.btn_wifi_settings), getString(R.string.btn_pair), null, TAG_NETWORK_DIALOG, REQUEST_DIALOG_NO_WIFI_CONNECTION)
    }

    override fun showConnectToWifi(ssid: String?) {
        val softAp = requireArguments().getBoolean(ARG_SOFT_AP)
        // Only soft-AP controllers can be given the network here (in step 3), the others join it by themselves
        showMessage(getString(R.string.title_controller_network), getString(R.string.text_controller_will_use_network, ssid),
            if (softAp) getString(R.string.btn_continue) else null,
            getString(R.string.btn_other_network),
            if (softAp) null else getString(R.string.btn_pair),
            TAG_NETWORK_DIALOG, REQUEST_DIALOG_NETWORK_SPEC)
    }

    override fun openWifiConfiguration() {
        Util.openWifiConfiguration(activity)
    }

    override fun showWifiDialog(softAP: Boolean) {
        // Answers of the password dialog come back through onStartConnectionToAPNetwork and
        // onOpenWifiSelectedForSoftAP below.
        DialogHelper.showDialogFragment(activity, WifiPasswordDialogFragment.newInstance(), TAG_WIFI_DIALOG, this, REQUEST_DIALOG_WIFI_PASSWORD)
    }

    override fun dismissPasswordDialog() {
        DialogHelper.dismissDialogFragment(activity, TAG_WIFI_DIALOG)
    }

    override fun showWifiConfiguredDialog(ssid: String?) {
        showMessage(getString(R.string.title_controller_network), getString(R.string.text_controller_connected_to_network, ssid),
            getString(R.string.btn_pair), null, null, TAG_NETWORK_DIALOG, REQUEST_DIALOG_WIFI_CONFIGURED)
    }

    override fun displayWifiConfErrorDialog(errorString: Int) {
        // errorString is a resource id, resolved here with getString.
        showMessage(getString(R.string.title_something_went_wrong), getString(errorString),
            getString(R.string.btn_ok), getString(R.string.btn_pair), null, TAG_NETWORK_DIALOG, REQUEST_CODE_WIFI_CONF_FAILED)
    }

    override fun showOpeningNetworkFailedDialog(ssid: String?) {
        showMessage(getString(R.string.title_something_went_wrong), getString(R.string.err_open_network_not_supported, ssid),
            getString(R.string.btn_ok), null, null, TAG_NETWORK_DIALOG, REQUEST_CODE_WIFI_CONF_OPENED_FAILED)
    }

    override fun showPairingInfoDialog() {
        // Builds the controller network name by inserting the prefix passed to newInstance into a
        // format string resource.
        val controllerNetwork = getString(R.string.prefix_jaltador_network_ssid, requireArguments().getString(ARG_NETWORK_PREFIX))
        showMessage(getString(R.string.title_controller_network), getString(R.string.text_connect_phone_to_controller_network, controllerNetwork),
            getString(R.string.btn_next_step), null, null, TAG_PAIR_INFO_DIALOG, REQUEST_DIALOG_PAIR_INFO)
    }

    override fun goToNextStep(softAP: Boolean, ssid: String?, password: String?) {
        // Passes along the presenter's networkPrefix rather than reading the arguments again.
        getWizard()?.onStep2Completed(softAP, ssid, password, presenter.networkPrefix)
    }

    override fun showPairingProgressDialog() {
        // Stays open until one of the three pairing result methods below dismisses it by
        // TAG_PAIRING_PROGRESS.
        val progress = ProgressDialogFragment.newInstance(getString(R.string.text_paring), getString(R.string.text_this_may_take_minute), false, true)
        DialogHelper.showDialogFragment(activity, progress, TAG_PAIRING_PROGRESS, this, REQUEST_DIALOG_PAIRING_PROGRESS)
    }

    override fun showPairingSuccessfulDialog() {
        // Closes the progress dialog first so only the result dialog stays on screen.
        DialogHelper.dismissDialogFragment(activity, TAG_PAIRING_PROGRESS)
        // Not cancelable: the user must press the next-step button, whose answer goes to the
        // presenter under REQUEST_DIALOG_PAIRED_SUCCESSFULLY.
        showMessage(getString(R.string.text_successfully_paired), getString(R.string.text_you_have_paired_up_controller_with_app),
            getString(R.string.btn_next_step), null, null, TAG_PAIRING_RESULT_DIALOG, REQUEST_DIALOG_PAIRED_SUCCESSFULLY, false)
    }

    override fun showPairingFailedDialog(errorString: Int) {
        DialogHelper.dismissDialogFragment(activity, TAG_PAIRING_PROGRESS)
        showMessage(getString(R.string.text_pairing_failed), getString(errorString),
            getString(R.string.btn_retry), getString(R.string.btn_cancel), null, TAG_PAIRING_RESULT_DIALOG, REQUEST_DIALOG_PAIRING_FAILED)
    }

    override fun showSomethingWentWrongError() {
        DialogHelper.dismissDialogFragment(activity, TAG_PAIRING_PROGRESS)
        // Shows the app name as title and a generic error as message; retry and cancel reach the
        // presenter under their own request code.
        showMessage(getString(R.string.app_name), getString(R.string.title_something_went_wrong),
            getString(R.string.btn_retry), getString(R.string.btn_cancel), null, TAG_PAIRING_RESULT_DIALOG, REQUEST_DIALOG_SOMETHING_WENT_WRONG)
    }

    override fun goToNextStepAfterPairing(respPairing: Pairing?) {
        // The controller is paired: the wizard records the pairing as at the end of step 3
        getWizard()?.onStep3Completed(respPairing)
    }

    /**
     * Every message dialog answer arrives here; the presenter dispatches on requestCode and
     * buttonId.
     */
    override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        Timber.d("onMessageDialogFragmentButtonPressed(%s, %s)", requestCode, buttonId)
        presenter.onMessageDialogFragmentButtonPressed(requestCode, buttonId, data)
    }

    override fun onMessageDialogFragmentCanceled(requestCode: Int) {
        // Forwards the cancellation with the request code the dialog was shown with.
        presenter.onMessageDialogFragmentCancelled(requestCode)
    }

    override fun onStartConnectionToAPNetwork(ssid: String, password: String) {
        // Answers of the password dialog opened by showWifiDialog go to the presenter unchanged.
        presenter.onStartConnectionToAPNetwork(ssid, password)
    }

    override fun onOpenWifiSelectedForSoftAP(ssid: String?) {
        presenter.onOpenWifiSelectedForSoftAP(ssid)
    }

    companion object {
        /**
         * Argument keys written by newInstance and read by createPresenter and by several dialog
         * methods.
         */
        private const val ARG_SOFT_AP = "eu.jaltador.android.ARG_SOFT_AP"
        private const val ARG_NETWORK_PREFIX = "eu.jaltador.android.ARG_NETWORK_PREFIX"

        /** The Wi-Fi password dialog, dismissed by the wizard at the end of this step */
        const val TAG_WIFI_DIALOG = "eu.jaltador.android.WIFI__DIALOG"
        private const val TAG_LOCATION_DIALOG = "eu.jaltador.android.TAG_LOCATION_DIALOG"
        /**
         * Shared by all network-choice and Wi-Fi configuration dialogs; their request codes tell
         * the answers apart.
         */
        private const val TAG_NETWORK_DIALOG = "eu.jaltador.android.TAG_NETWORK_DIALOG"
        private const val TAG_PAIR_INFO_DIALOG = "eu.jaltador.android.TAG_PAIR_INFO_DIALOG"
        private const val TAG_PAIRING_PROGRESS = "eu.jaltador.android.TAG_PAIRING_PROGRESS"
        /**
         * Shared by the success, failure and generic-error dialogs shown after pairing.
         */
        private const val TAG_PAIRING_RESULT_DIALOG = "eu.jaltador.android.TAG_PAIRING_RESULT_DIALOG"

        // Request codes as the presenter handles them
        const val REQUEST_DIALOG_ENABLE_LOCATION = 1
        const val REQUEST_DIALOG_NO_WIFI_CAPABILITY = 2
        const val REQUEST_DIALOG_NO_WIFI_CONNECTION = 3
        const val REQUEST_DIALOG_WIFI_CONFIGURED = 4
        const val REQUEST_CODE_WIFI_CONF_FAILED = 5
        const val REQUEST_DIALOG_NETWORK_SPEC = 6
        const val REQUEST_DIALOG_WIFI_PASSWORD = 7
        const val REQUEST_DIALOG_SOMETHING_WENT_WRONG = 8
        const val REQUEST_DIALOG_PAIRING_PROGRESS = 9
        const val REQUEST_DIALOG_PAIRED_SUCCESSFULLY = 10
        const val REQUEST_DIALOG_PAIRING_FAILED = 11
        const val REQUEST_DIALOG_PAIR_INFO = 12
        const val REQUEST_CODE_WIFI_CONF_OPENED_FAILED = 13

        /**
         * createPresenter calls requireArguments, which throws IllegalStateException if the
         * fragment was created without these arguments.
         */
        fun newInstance(softAp: Boolean, networkPrefix: String): RegistrationWifiStep2Fragment {
            val fragment = RegistrationWifiStep2Fragment()
            val args = Bundle()
            args.putBoolean(ARG_SOFT_AP, softAp)
            args.putString(ARG_NETWORK_PREFIX, networkPrefix)
            fragment.arguments = args
            return fragment
        }
    }
}
