/*
 * Runs the third step of a Wi-Fi registration wizard. The fragment builds its presenter from the
 * fragment arguments and the system WifiManager, sends button taps and dialog callbacks to that
 * presenter, and carries out the presenter's view commands by switching buttons, a progress bar
 * and several tagged dialog fragments. DialogHelper finds, checks and dismisses each dialog by its
 * tag, and the request code passed with it comes back to the presenter in the listener callbacks.
 * A background Timer ends the connecting phase after a timeout. Several view methods first check
 * that the fragment still has an activity, or post their work to the UI thread.
 */
package eu.jaltador.android.wifi.s3

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import com.google.android.material.button.MaterialButton

import eu.jaltador.android.R
import eu.jaltador.android.common.storage.RegistrationWifiStateStorageImpl
import eu.jaltador.android.fragment.BaseCustomDialogFragment
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.fragment.ProgressDialogFragment
import eu.jaltador.android.fragment.SingleChoiceDialogFragment
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.util.NetworkUtil
import eu.jaltador.android.util.Util
import eu.jaltador.android.wifi.MvpBaseRegistrationWifiFragment
import eu.jaltador.android.wifi.RegistrationWifiActivity
import eu.jaltador.common.entity.Pairing

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

/**
 * Implements the three dialog listener interfaces because every dialog is shown with this fragment
 * as its target, so cancellations, button presses and list picks arrive here with their request
 * codes.
 */
class RegistrationWifiStep3Fragment : MvpBaseRegistrationWifiFragment<RegistrationWifiStep3Presenter, RegistrationStep3State>(), RegistrationWifiStep3Contract.View, BaseCustomDialogFragment.DialogFragmentListener, MessageDialogFragment.MessageDialogFragmentListener, SingleChoiceDialogFragment.SingleChoiceDialogFragmentListener {

    /**
     * After updateButtons runs, exactly one of wifiButton and connect is visible, depending on
     * whether the phone is already on the device's network.
     */
    private lateinit var wifiButton: Button
    private lateinit var connect: Button
    private lateinit var progressConnection: ProgressBar
    /**
     * Becomes visible only when dismissConnectionProgress reports a failed automatic connection.
     */
    private lateinit var autoRetryBtn: MaterialButton

    /**
     * requireArguments throws if the fragment was not created through newInstance. The SSID prefix
     * comes from a string resource, and the WifiManager comes from the application context.
     */
    override fun createPresenter(): RegistrationWifiStep3Presenter {
        val model = RegistrationWifiStep3Model()
        val presenter = RegistrationWifiStep3Presenter(
            this,
            model,
            requireArguments().getString(ARG_PWD),
            requireArguments().getString(ARG_HWID),
            requireArguments().getString(ARG_SSID),
            getString(R.string.text_air_patrol_ssid_prefix),
            requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        )
        // The presenter needs the model when it is built, so the model gets its presenter
        // reference only afterwards. This completes the two-way link.
        model.setPresenter(presenter)
        return presenter
    }

    /**
     * The timer armed in startPairing looks for this dialog's tag,
     * TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS, to decide whether the connection attempt is still
     * pending.
     */
    override fun showPairingConnectionDialog() {
        ProgressDialogFragment.newInstance(
            getString(R.string.text_connecting),
            getString(R.string.text_this_may_take_minute_disable_automatic_network),
            true,
            false
        ).let { progressFragment ->
            DialogHelper.showDialogFragment(activity, progressFragment, TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS, this, REQUEST_DIALOG_CONNECTING_TO_CONTROLLER)
        }
    }

    /**
     * Only arms a one-shot watchdog here, and each call creates its own Timer. run() executes on
     * the Timer's background thread after CONNECTING_TIMEOUT (300,000 ms). It calls
     * presenter.onTimeout only if the connecting dialog is still shown; if the dialog was already
     * dismissed, it does nothing.
     */
    override fun startPairing(password: String, hwid: String) {
        if(activity == null) return
        // Give up if the connecting dialog is still shown after the timeout
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if(DialogHelper.isShowing(activity, TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS)) {
                    DialogHelper.dismissDialogFragment(activity, TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS)
                    presenter.onTimeout()
                }
            }
        }, CONNECTING_TIMEOUT)
    }

    /**
     * onResume also fires when the user returns from the system Wi-Fi settings opened by
     * openWifiConfiguration, which gives the presenter a point to react.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * Runs before super.onDestroyView, while the view fields still refer to the current layout.
     */
    override fun onDestroyView() {
        removeCallbacks()
        super.onDestroyView()
    }

    private fun removeCallbacks() {
        presenter.removeCallbacks()
        Timber.d("removeCallbacks()")
    }

    /**
     * Builds the expected network name by formatting the first five characters of hwid into a
     * string resource. For example, hwid "A1B2C3D4" gives "A1B2C". The current SSID is compared
     * case-insensitively. A null hwid fails at !!, and one shorter than five characters makes
     * substring throw. An empty current SSID always shows the Wi-Fi list button.
     */
    override fun updateButtons(hwid: String?) {
        if(activity == null) return
        val currentSSID = NetworkUtil.getCurrentSSID(activity)
        val prefix = getString(R.string.prefix_jaltador_network_ssid, hwid!!.substring(0, 5))
        Timber.d("updateButtons ssid: %s, prefix: %s", NetworkUtil.getCurrentSSID(activity), prefix)
        if (!TextUtils.isEmpty(currentSSID) && currentSSID.equals(prefix, ignoreCase = true)) {
            wifiButton.visibility = View.GONE
            connect.visibility = View.VISIBLE
        } else {
            wifiButton.visibility = View.VISIBLE
            connect.visibility = View.GONE
        }
    }

    /**
     * The lateinit fields are assigned only here. Any view method that touches them before
     * onCreateView throws UninitializedPropertyAccessException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.registration_wifi_s3_fragment_layout, container, false)
        view.findViewById<MaterialButton>(R.id.btn_cancel_step).setOnClickListener { presenter.onCancelButtonClicked() }
        setProgress(view, 60)
        wifiButton = view.findViewById(R.id.button_wifi_list)
        connect = view.findViewById(R.id.button_connect)
        progressConnection = view.findViewById(R.id.progressConnection)
        wifiButton.setOnClickListener {
            presenter.onWifiButtonPressed()
        }
        connect.setOnClickListener {
            presenter.onStartConnect()
        }
        autoRetryBtn = view.findViewById(R.id.btn_retry_auto_connect)
        autoRetryBtn.setOnClickListener {
            presenter.onRetryAutoconnectPressed()
        }
        return view
    }

    /**
     * The cast requires the host to be RegistrationWifiActivity. The stored softAp flag is read
     * fresh from RegistrationWifiStateStorageImpl and passed to step 2.
     */
    override fun showPreviousStep() {
        if(activity == null || context == null) return

        val localPreferenceStorage = RegistrationWifiStateStorageImpl(requireContext())
        (requireActivity() as RegistrationWifiActivity).showRegistrationStep2(true, localPreferenceStorage.softAp)
    }

    override fun openWifiConfiguration() {
        Util.openWifiConfiguration(activity)
    }

    private fun pairUp() {
        presenter.pairUp()
    }

    override fun dismissPairingProgressDialog() {
        Timber.d("dismiss Dialog")
        DialogHelper.dismissDialogFragment(activity, TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS)
    }

    /**
     * Dismisses whichever progress dialog is showing, checking the connecting dialog first, so at
     * most one dialog is closed per call. It then shows a toast and recomputes the buttons for
     * hwid.
     */
    override fun showMissionAdvancedPermission(hwid: String?) {
        if(activity != null) {
            requireActivity().runOnUiThread {
                if (DialogHelper.isShowing(activity, TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS)) {
                    DialogHelper.dismissDialogFragment(activity, TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS)
                } else if (DialogHelper.isShowing(activity, TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG)) {
                    DialogHelper.dismissDialogFragment(activity, TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG)
                }
                Toast.makeText(activity, R.string.toast_missing_advanced_permission, Toast.LENGTH_SHORT).show()
                updateButtons(hwid)
            }
        }
    }

    /**
     * The isShowing check keeps a second pairing progress dialog from stacking on the first.
     * Cancellation reaches presenter.onDialogCancelled through onDialogCanceled.
     */
    override fun showPairingProgressDialog() {
        if (!DialogHelper.isShowing(activity, TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG) && activity != null) {
            val progressFragment = ProgressDialogFragment.newInstance(
                getString(R.string.text_paring),
                getString(R.string.text_this_may_take_minute_disable_automatic_network),
                false,
                true,
                REQUEST_CODE_PAIRING
            )
            DialogHelper.showDialogFragment(activity, progressFragment, TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG, this, REQUEST_DIALOG_PLEASE_WAIT_PAIRING_IN_PROGRESS)
        }
    }

    /**
     * Follows the same dismiss-then-refresh order as showMissionAdvancedPermission, but shows a
     * long generic error toast.
     */
    override fun showPairingFailure(hwid: String?) {
        if(activity != null) {
            requireActivity().runOnUiThread {
                if (DialogHelper.isShowing(activity, TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS)) {
                    DialogHelper.dismissDialogFragment(activity, TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS)
                } else if (DialogHelper.isShowing(activity, TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG)) {
                    DialogHelper.dismissDialogFragment(activity, TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG)
                }
                Toast.makeText(activity, getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show()
                updateButtons(hwid)
            }
        }
    }

    override fun goBack() {
        if(activity != null) requireActivity().onBackPressed()
    }

    override fun onDialogCanceled(requestCode: Int) {
        presenter.onDialogCancelled(requestCode)
    }

    /**
     * The pairing progress dialog is dismissed before the success dialog opens. Making the success
     * dialog non-cancelable means it can only be closed with its button, and that press reaches
     * onMessageDialogFragmentButtonPressed with REQUEST_DIALOG_PAIRED_SUCCESSFULLY (2).
     */
    override fun showPairingSuccessful() {
        val messageDialog = MessageDialogFragment.newInstance(
            getString(R.string.text_successfully_paired),
            getString(R.string.text_you_have_paired_up_controller_with_app),
            getString(R.string.btn_next_step),
            null,
            null
        )
        messageDialog.isCancelable = false
        DialogHelper.dismissDialogFragment(activity, TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG)
        DialogHelper.showDialogFragment(activity, messageDialog, TAG_PAIRED_SUCCESSFULLY_DIALOG, this, REQUEST_DIALOG_PAIRED_SUCCESSFULLY)
    }

    override fun onDialogButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {

    }

    /**
     * Both the success dialog (request 2) and the WPS info dialog (REQUEST_PAIR_WPS, 6) report
     * here, and the presenter tells them apart by requestCode.
     */
    override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        Timber.d("onGotItPressed( %s, %s)", requestCode, buttonId)
        presenter.onMessageDialogFragmentButtonPressed(requestCode, buttonId, data)
    }

    override fun onMessageDialogFragmentCanceled(requestCode: Int) {
        Timber.d("onMessageDialogFragmentCanceled %s", requestCode)
    }

    /**
     * Passes the pairing result, which may be null, to the wizard. If there is no wizard, the
     * result is dropped.
     */
    override fun stepCompleted(respPairing: Pairing?) {
        if(getWizard() != null) getWizard()!!.onStep3Completed(respPairing)
    }

    override fun dismissWPSInfoDialog() {
        DialogHelper.dismissDialogFragment(activity, TAG_PAIRING_WPS_INFO)
    }

    /**
     * For the pairing-failed dialog, position indexes the list built in showPairingChoiceDialog: 0
     * is retry, 1 is use WPS and 2 is cancel.
     */
    override fun onSingleChoicePicked(requestCode: Int, position: Int) {
        Timber.d("onSingleChoicePicked %s with position %s", requestCode, position)
        presenter.onSingleChoicePicked(requestCode, position)
    }

    override fun onSingleChoiceCanceled(requestCode: Int) {
    }

    /**
     * Non-cancelable, so the user must press the pair button. That press is reported with
     * REQUEST_PAIR_WPS.
     */
    override fun showWPSDialog() {
        if(activity == null) return
        val messageDialog = MessageDialogFragment.newInstance(
            getString(R.string.text_pairing_with_wps),
            getString(R.string.text_wps_information),
            getString(R.string.btn_pair),
            null,
            null
        )
        messageDialog.isCancelable = false
        DialogHelper.showDialogFragment(activity, messageDialog, TAG_PAIRING_WPS_INFO, this, REQUEST_PAIR_WPS)
    }

    override fun showError(errorString: Int) {
        toast(getString(errorString))
    }

    /**
     * The order of these items fixes the positions that onSingleChoicePicked forwards to the
     * presenter. Reordering them changes what each position means there.
     */
    override fun showPairingChoiceDialog() {
        val items = ArrayList<String>()
        items.add(getString(R.string.btn_retry))
        items.add(getString(R.string.btn_use_wps))
        items.add(getString(R.string.btn_cancel))

        val fragment = SingleChoiceDialogFragment.newInstance(
            getString(R.string.text_pairing_failed),
            items,
            null
        )
        // The dialog cannot be dismissed without a choice, so the presenter always gets one of the
        // three positions.
        fragment.isCancelable = false

        // Replaces any pairing progress dialog so the two do not overlap.
        if (DialogHelper.isShowing(activity, TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG)) {
            DialogHelper.dismissDialogFragment(activity, TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG)
        }
        DialogHelper.showDialogFragment(activity, fragment, TAG_PAIRING_FAILED_DIALOG, this, REQUEST_DIALOG_PAIRING_FAILED)
    }

    override fun showToast(s: String) {
        toast(s)
    }

    /**
     * Always re-enables the Wi-Fi button that showConnectionProgress disabled. Only a failed
     * attempt reveals the auto-retry button and asks the user to connect manually.
     */
    override fun dismissConnectionProgress(connected: Boolean) {
        progressConnection.visibility = View.GONE
        if(connected) {
            autoRetryBtn.visibility = View.GONE
        } else {
            autoRetryBtn.visibility = View.VISIBLE
            Toast.makeText(context, getString(R.string.text_please_try_connecting_manually), Toast.LENGTH_LONG).show()
        }
        wifiButton.isEnabled = true
    }

    /**
     * Hides the retry button and disables the Wi-Fi button while the automatic connection runs.
     */
    override fun showConnectionProgress() {
        autoRetryBtn.visibility = View.GONE
        progressConnection.visibility = View.VISIBLE
        wifiButton.isEnabled = false
    }

    /**
     * The TAG_ strings are the keys DialogHelper uses to find dialogs. The REQUEST_ codes identify
     * which dialog a listener callback came from.
     */
    companion object {

        private const val ARG_NETWORK_PREFIX = "eu.jaltador.android.ARG_NETWORK_PREFIX"
        const val ARG_HWID = "eu.jaltador.android.ARG_HWID"
        const val ARG_PWD = "eu.jaltador.android.ARG_PWD"
        const val ARG_SSID = "eu.jaltador.android.ARG_SSID"

        const val TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS =
            "eu.jaltador.android.TAG_PLEASE_WAIT_CONNECTION_IN_PROGRESS"
        const val TAG_PAIRING_WPS_INFO = "eu.jaltador.android.TAG_PAIRING_WPS_INFO"
        const val TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG =
            "eu.jaltador.android.TAG_PLEASE_WAIT_PAIRING_IN_PROGRESS_DIALOG"
        const val TAG_PAIRED_SUCCESSFULLY_DIALOG =
            "eu.jaltador.android.TAG_PAIRED_SUCCESSFULLY_DIALOG"
        const val TAG_PAIRING_FAILED_DIALOG =
            "eu.jaltador.android.TAG_PAIRING_FAILED_DIALOG"

        const val REQUEST_DIALOG_READY_TO_PAIR = 0
        const val REQUEST_DIALOG_PLEASE_WAIT_PAIRING_IN_PROGRESS = 1
        const val REQUEST_DIALOG_PAIRED_SUCCESSFULLY = 2
        const val REQUEST_DIALOG_PAIRING_FAILED = 3
        const val REQUEST_DIALOG_CONNECTING_TO_CONTROLLER = 4
        /**
         * 5 × 60 × 1000 = 300,000 ms, which is five minutes.
         */
        const val CONNECTING_TIMEOUT = 5 * 60 * 1000L
        const val REQUEST_CODE_PAIRING = 5
        const val REQUEST_PAIR_WPS = 6

        /**
         * Stores all four strings, any of which may be null. createPresenter reads ARG_PWD,
         * ARG_HWID and ARG_SSID. updateButtons needs hwid to be non-null and at least five
         * characters long.
         */
        fun newInstance(networkPrefix: String?,
                hwid: String?,
                ssid: String?,
                pwd: String?): RegistrationWifiStep3Fragment {
            val fragment = RegistrationWifiStep3Fragment()
            val args = Bundle()
            args.putString(ARG_NETWORK_PREFIX, networkPrefix)
            args.putString(ARG_HWID, hwid)
            args.putString(ARG_SSID, ssid)
            args.putString(ARG_PWD, pwd)
            fragment.arguments = args
            return fragment
        }
    }
}
