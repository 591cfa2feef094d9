/*
 * Shows the first Wi-Fi registration step and its dialogs, acting as the passive view for
 * RegistrationWifiStep1Presenter. Button taps, dialog callbacks and scan results are passed to the
 * presenter unchanged, and the presenter answers by calling the show methods here. Each dialog is
 * opened through DialogHelper with this fragment as listener and a request code, and that code is
 * how the presenter tells the callbacks apart, so these codes must match the presenter's copies.
 * createPresenter builds the model and presenter and links them both ways before any lookup runs.
 * Finishing the step hands the hardware id and type to the wizard.
 */
package eu.jaltador.android.wifi.s1

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton

import eu.jaltador.android.R
import eu.jaltador.android.fragment.BaseCustomDialogFragment
import eu.jaltador.android.fragment.InputDialogFragment
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.fragment.PickControllerVersionDialogFragment
import eu.jaltador.android.fragment.SingleChoiceDialogFragment
import eu.jaltador.android.util.CommandableUtils
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.wifi.MvpBaseRegistrationWifiFragment
import eu.jaltador.android.wifi.RegistrationWifiActivity

import java.util.ArrayList
import java.util.HashMap

import timber.log.Timber

class RegistrationWifiStep1Fragment : MvpBaseRegistrationWifiFragment<RegistrationWifiStep1Presenter, RegistrationStep1State>(), RegistrationWifiStep1Contract.View, PickControllerVersionDialogFragment.VersionPickedListener, MessageDialogFragment.MessageDialogFragmentListener, InputDialogFragment.InputDialogFragmentListener, SingleChoiceDialogFragment.SingleChoiceDialogFragmentListener, BaseCustomDialogFragment.DialogFragmentListener {
    public override fun startManualQrEntry() {
        Timber.d("startManualQrEntry called")
        // Opens a text input for typing the serial number by hand, with the text shown in the
        // clear and keyboard suggestions off; Done and cancel both come back tagged
        // REQUEST_DIALOG_QR_MANUAL_INPUT.
        DialogHelper.showDialogFragment(activity, InputDialogFragment.newInstance(
             getString(R.string.app_name), 
             getString(R.string.hint_serial_number) , 
             getString(R.string.btn_done), 
             InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, 
            REQUEST_DIALOG_QR_MANUAL_INPUT, null, null), TAG_QR_MANUAL_INPUT_DIALOG, this, REQUEST_DIALOG_QR_MANUAL_INPUT)
    }

    public override fun dismissProgressDialog() {
        // The presenter calls this when a controller lookup returns; with no activity the dismiss
        // is skipped.
        if (getActivity() == null) {
            return
        } else {
            DialogHelper.dismissDialogFragment(getActivity(), TAG_PROGRESS)
            return
        }
    }

    public override fun onSingleChoiceCanceled(requestCode: Int) {
        getPresenter().onSingleChoiceCancelled(requestCode)
    }

    public override fun showProgressDialog() {
        // The progress dialog carries REQUEST_REQUEST_CODE_CHECK_IF_CONTROLLER_EXISTS, so
        // cancelling it reaches onDialogCanceled and the presenter detaches the model's lookup
        // listener, which drops the pending result.
        DialogHelper.showProgressDialogFragment(getActivity(), getString(R.string.text_please_wait), true, TAG_PROGRESS, this, REQUEST_REQUEST_CODE_CHECK_IF_CONTROLLER_EXISTS)
    }

    public override fun showControllersLoadingFailed() {
        Toast.makeText(getContext(), getString(R.string.title_something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    /**
     * The cast means this fragment must be hosted by RegistrationWifiActivity.
     */
    public override fun startScan() {
        (requireActivity() as RegistrationWifiActivity).startScanner()
    }

    override fun onDialogButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        // Button presses from the progress dialog are only logged; any other request code is
        // ignored here.
        if (requestCode == REQUEST_REQUEST_CODE_CHECK_IF_CONTROLLER_EXISTS) {
            Timber.d("onImageDialogButtonPressed")
        }
    }

    /**
     * The model gets the presenter after both are built because its callbacks dereference it with
     * !!, so this link must exist before a lookup starts.
     */
    override fun createPresenter(): RegistrationWifiStep1Presenter {
        val model = RegistrationWifiStep1Model()
        val presenter = RegistrationWifiStep1Presenter(this , model)
        model.setPresenter(presenter)
        return presenter
    }

    public override fun onMessageDialogFragmentCanceled(requestCode: Int) {
        Timber.d("onMessageDialogFragmentCanceled, requestCode: %s", *arrayOf(Integer.valueOf(requestCode)))
        getPresenter().onMessageDialogFragmentCanceled(requestCode)
    }

    public override fun showVersionPickingDialog() {
        val fragment = PickControllerVersionDialogFragment.newInstance()
        // The picked version comes back through onVersionSet with REQUEST_HARDWARE_VERSION, which
        // is the code the presenter needs to start the existence check.
        DialogHelper.showDialogFragment(getActivity(), fragment, TAG_CHOOSE_HW_VERSION, this, REQUEST_HARDWARE_VERSION)
    }

    public override fun onInputDialogFragmentCanceled(requestCode: Int) {
        Timber.d("onInputDialogFragmentCanceled, requestCode: %s", *arrayOf(Integer.valueOf(requestCode)))
        getPresenter().onInputDialogFragmentCancelled(requestCode)
    }

    public override fun showVersionObtainedMessageDialog(hwid: String) {
        if (getActivity() == null) {
            return
        } else {
            // Confirms a typed id; its REQUEST_DIALOG_MANUAL_ENTRY code makes the presenter open
            // the version picker next, since manual entry sets only the id and no hardware type.
            DialogHelper.showDialogFragment(getActivity(), MessageDialogFragment.newInstance(requireActivity().getString(R.string.title_step_one_end), requireActivity().getString(R.string.text_step_one_end, hwid), requireActivity().getString(R.string.btn_next_step), null, null), TAG_CONFIRM_USER_ACTION, this, REQUEST_DIALOG_MANUAL_ENTRY)
            return
        }
    }

    public override fun onVersionSet(version: String?, requestCode: Int) {
        // Turns the picked version string into the numeric hardware type before the presenter
        // stores it.
        getPresenter().onVersionSet(CommandableUtils.getControllerQHWIDTypeFromString(getActivity(), version), requestCode)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.registration_wifi_s1_fragment_layout, container, false)!!
        val btnNext = view.findViewById<View>(R.id.btn_next_step)
        val actvCancel = view.findViewById<View>(R.id.btn_cancel_step) as MaterialButton
        actvCancel.setOnClickListener { getPresenter().onCancelButtonPressed() }
        setProgress(view, 32)
        // The presenter is called 300 ms after the tap, posted on the button's message queue.
        btnNext.setOnClickListener { btnNext.postDelayed({ 
            getPresenter().onScanButtonPressed()
        }, 300) }
        return view
    }

    public override fun showRegistrationStep0() {
        // With no activity the cancel is ignored; otherwise the host activity goes back to step 0.
        if (getActivity() != null) {
            (getActivity() as RegistrationWifiActivity).showRegistrationStep0(true)
        }
    }

    public override fun onResume() {
        super.onResume()
        // The presenter may restart a QR scan here when its restored state asks for it.
        getPresenter().onResume()
    }

    public override fun showPairingDialog() {
        if (getActivity() == null) {
            return
        } else {
            // Shown only for a new controller that is not soft AP; both its button and its cancel
            // finish the step through REQUEST_DIALOG_PAIR_INFO.
            DialogHelper.showDialogFragment(getActivity(), MessageDialogFragment.newInstance(requireActivity().getString(R.string.text_pair_controller_with_app_1), requireActivity().getResources().getString(R.string.text_dialog_push_controller_pair_button), requireActivity().getResources().getString(R.string.btn_next_step), null, null), TAG_CONFIRM_DIALOG, this, REQUEST_DIALOG_PAIR_INFO)
            return
        }
    }

    public override fun showHwidExistsDialog(name: String) {
        // The name comes from the stored controller, or is empty when none was returned; the
        // presenter takes no action on this dialog's button.
        DialogHelper.showDialogFragment(getActivity(), MessageDialogFragment.newInstance(requireActivity().getString(R.string.title_controller_exists_dialog), getString(R.string.text_reg_controller_exists, name), getString(R.string.btn_ok), null, null), TAG_HWID_EXISTS_DIALOG, this, REQUEST_DIALOG_HWID_EXISTS)
    }

    public override fun showErrorGPSController() {
        Toast.makeText(getActivity(), getString(R.string.err_this_is_gprs_controller), Toast.LENGTH_LONG).show()
    }

    public override fun showOnQrScanFailed() {
        if (getActivity() == null) {
            return
        }
        Timber.d("onQrScanFailed called")
        // Item order must match the positions the presenter handles: 0 scans again, 1 opens manual
        // entry, 2 does nothing.
        val items = ArrayList<String>()
        items.add(getString(R.string.btn_scan_again))
        items.add(getString(R.string.btn_enter_manually))
        items.add(getString(R.string.btn_cancel))
        val highlightColors = HashMap<Int, Int>()
        // Key 2 is the cancel item's index, giving it its own text color.
        highlightColors[2] = ContextCompat.getColor(requireActivity(), R.color.text_color_generic_9)
        DialogHelper.showDialogFragment(getActivity(), SingleChoiceDialogFragment.newInstance(getString(R.string.title_something_went_wrong), items, highlightColors, getString(R.string.err_qr_scanning_failed)), TAG_QR_SCAN_FAILED_DIALOG, this, REQUEST_DIALOG_RQ_CODE_SCAN_FAILED)
    }

    /**
     * Takes a raw scan string, possibly null; validation happens in the presenter.
     */
    fun onHandleQrScanResult(intentResult: String?) {
        Timber.d("handleQrScanResult (fragment) - intentResult: %s", *arrayOf(intentResult))
        getPresenter().onHandleQrScanResult(intentResult)
    }

    public override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        Timber.d("onGotItPressed, requestCode: %s, buttonId %s", *arrayOf(Integer.valueOf(requestCode), Integer.valueOf(buttonId)))
        getPresenter().onMessageDialogFragmentButtonPressed(requestCode, buttonId, data)
    }

    public override fun onStep1Finished(hwid: String?, hwType: Int) {
        // With no wizard attached the finished step goes nowhere.
        if (getWizard() != null) {
            getWizard()!!.onStep1Completed(hwid, hwType)
        }
    }

    public override fun showQRCodeConfirmationDialog(hwid: String) {
        // Same text as the manual confirmation but with a back button; the negative button skips
        // the existence check, any other button starts it.
        DialogHelper.showDialogFragment(getActivity(), MessageDialogFragment.newInstance(requireActivity().getString(R.string.title_step_one_end), requireActivity().getString(R.string.text_step_one_end, hwid), requireActivity().getString(R.string.btn_ok), requireActivity().getString(R.string.text_btn_back), null), TAG_CONFIRM_USER_ACTION, this, REQUEST_DIALOG_SCAN_RESULT)
    }

    public override fun onInputDialogFragmentDone(requestCode: Int, input: String) {
        Timber.d("onInputDialogFragmentDone, requestCode: %s, input: %s", *arrayOf(Integer.valueOf(requestCode), input))
        getPresenter().onInputDialogFragmentDone(requestCode, input)
    }

    public override fun onSingleChoicePicked(requestCode: Int, position: Int) {
        getPresenter().onSingleChoicePicked(requestCode, position)
    }

    public override fun onDialogCanceled(requestCode: Int) {
        // Only a cancel of the progress dialog has an effect in the presenter.
        getPresenter().onDialogCancelled(requestCode)
    }

    /**
     * Request codes tag each dialog so callbacks can be routed; the presenter keeps private copies
     * with the same numbers, so a change here must be made there too. Tags let DialogHelper find a
     * shown dialog again, as dismissProgressDialog does with TAG_PROGRESS.
     */
    companion object {
        const val FORMAT_TYPE_QR_CODE = "QR_CODE"
        private const val REQUEST_DIALOG_HWID_EXISTS = 4
        const val REQUEST_DIALOG_MANUAL_ENTRY = 7
        const val REQUEST_DIALOG_PAIR_INFO = 3
        const val REQUEST_DIALOG_QR_MANUAL_INPUT = 1
        const val REQUEST_DIALOG_QR_SCANNER_NOT_FOUND = 2
        const val REQUEST_DIALOG_RQ_CODE_SCAN_FAILED = 0
        const val REQUEST_DIALOG_SCAN_RESULT = 5
        const val REQUEST_HARDWARE_VERSION = 8
        const val REQUEST_REQUEST_CODE_CHECK_IF_CONTROLLER_EXISTS = 6
        private const val TAG_CHOOSE_HW_VERSION = "eu.jaltador.android.TAG_CHOOSE_HW_VERSION"
        private const val TAG_CONFIRM_DIALOG = "eu.jaltador.android.TAG_CONFIRM_DIALOG"
        private const val TAG_CONFIRM_USER_ACTION = "eu.jaltador.android.TAG_CONFIRM_USER_ACTION"
        private const val TAG_HWID_EXISTS_DIALOG = "eu.jaltador.android.TAG_HWID_EXISTS_DIALOG"
        private const val TAG_PROGRESS = "eu.jaltador.android.TAG_PROGRESS"
        private const val TAG_QR_MANUAL_INPUT_DIALOG = "eu.jaltador.android.TAG_QR_MANUAL_INPUT_DIALOG"
        private const val TAG_QR_SCAN_FAILED_DIALOG = "eu.jaltador.android.TAG_QR_SCAN_FAILED_DIALOG"
        
        fun newInstance(): RegistrationWifiStep1Fragment {
            return RegistrationWifiStep1Fragment()
        }
    }
}
