/*
 * Runs one step of a Wi-Fi registration wizard in which the user confirms or picks a pump and
 * types a description, acting as the passive view of an MVP presenter. createPresenter links a
 * model and presenter and passes in the autodetected flag from the fragment arguments.
 * onCreateView binds the widgets and forwards button clicks, the Enter key and dialog results to
 * the presenter. The presenter answers through the Contract.View methods: it switches between the
 * autodetected and manual layouts, shows errors, toasts or dialogs, and finally calls
 * stepCompleted, which passes the results to the wizard.
 */
package eu.jaltador.android.wifi.s5

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.button.MaterialButton

import eu.jaltador.android.R
import eu.jaltador.android.adapter.GenericSpinnerAdapter
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.fragment.ProgressDialogFragment
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.util.Util
import eu.jaltador.android.wifi.MvpBaseRegistrationWifiFragment
import eu.jaltador.android.wifi.RegistrationWifiActivity
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.wifi.WifiPump
import eu.jaltador.common.entity.wifi.WifiPumpModel

class RegistrationWifiStep5Fragment : MvpBaseRegistrationWifiFragment<RegistrationWifiStep5Presenter, RegistrationStep5State>(),
        RegistrationWifiStep5Contract.View, MessageDialogFragment.MessageDialogFragmentListener {

    /**
     * Lists the models of the manufacturer currently chosen in manufacturerSpinner. Its adapter is
     * replaced each time the manufacturer changes.
     */
    lateinit var pumpSpinner: Spinner
    /**
     * Holds the WifiPump entries from showManualView. Its position indexes straight into that
     * pumpList.
     */
    private lateinit var manufacturerSpinner: Spinner
    private lateinit var autodetectedModel: TextView
    private lateinit var autodetectedManufacturer: TextView
    private lateinit var descriptionView: EditText

    /**
     * The model and presenter refer to each other, so the model is built first, handed to the
     * presenter, and then given the presenter. If the argument is missing, the autodetected flag
     * defaults to false.
     */
    override fun createPresenter(): RegistrationWifiStep5Presenter {
        val model = RegistrationWifiStep5Model()
        val presenter = RegistrationWifiStep5Presenter(this, model,
                arguments?.getBoolean(ARG_PUMP_AUTODETECTED) ?: false,
                getController())
        model.setPresenter(presenter)
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.registration_wifi_s5_fragment_layout, container, false)
        setHasOptionsMenu(true)
        pumpSpinner = v.findViewById(R.id.pump_spinner)
        manufacturerSpinner = v.findViewById(R.id.pump_manufacturer_spinner)
        autodetectedManufacturer = v.findViewById(R.id.tv_s5_autodetected_manufacturer)
        autodetectedModel = v.findViewById(R.id.tv_s5_autodetected_pump)
        descriptionView = v.findViewById(R.id.edit_description)
        // Each edit invalidates the options menu so it is rebuilt against the current description.
        // While the fragment is detached, activity is null and nothing happens.
        descriptionView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                activity?.run { supportInvalidateOptionsMenu() }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        setIMEActionListener(descriptionView)

        (v.findViewById<View>(R.id.btn_next_step) as MaterialButton).text = getString(R.string.btn_done)
        val btnCancel = v.findViewById<MaterialButton>(R.id.btn_cancel_step)
        btnCancel.setOnClickListener { presenter.onCancelButtonClicked() }

        // Name validity is worked out here at click time and passed as a boolean, so the presenter
        // decides what to do with an invalid name.
        v.findViewById<MaterialButton>(R.id.btn_next_step).setOnClickListener { presenter.onButtonDoneClicked(Util.isValidNameEntry(descriptionView)) }
        return v
    }

    /**
     * Acts only on ACTION_UP of Enter and consumes it, so one key press calls the presenter once.
     * Every other key event returns false and keeps its default handling.
     */
    private fun setIMEActionListener(descriptionView: EditText?) {
        descriptionView?.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                presenter.onIMEAction(Util.isValidNameEntry(this.descriptionView))
                return@OnKeyListener true
            }
            false
        })
    }

    override fun showCancellationDialog() {
        val msg = MessageDialogFragment.newInstance(getString(R.string.title_cancel_controller_setup),
                getString(R.string.text_are_you_sure_you_want_to_cancel),
                getString(R.string.btn_ok),
                getString(R.string.btn_cancel),
                getString(R.string.btn_start_autodetect_again))
        // The request code routes the chosen button back through
        // onMessageDialogFragmentButtonPressed to the presenter.
        DialogHelper.showDialogFragment(activity, msg, TAG_CANCEL_CONTROLLER_SETUP, this, REQUEST_CANCEL_CONTROLLER_SETUP)
    }

    override fun showUnableToLoadPumps() {
        Toast.makeText(context, R.string.text_unable_to_load_pumps_check_connection, Toast.LENGTH_LONG).show()
    }

    /**
     * The index selects a manufacturer, not a model. When the selection changes, the manufacturer
     * listener rebuilds the model list.
     */
    override fun setSelectedPump(selectedIndex: Int) {
        manufacturerSpinner.setSelection(selectedIndex)
    }

    /**
     * In this mode neither spinner has listeners installed, so only the presenter's own data
     * describes the pump.
     */
    override fun showAutodetectedView() {
        manufacturerSpinner.visibility = View.GONE
        pumpSpinner.visibility = View.GONE
        autodetectedModel.visibility = View.VISIBLE
        autodetectedManufacturer.visibility = View.VISIBLE
    }

    override fun showManualView(pumpList: ArrayList<WifiPump>, pumpId: String?) {
        manufacturerSpinner.visibility = View.VISIBLE
        pumpSpinner.visibility = View.VISIBLE
        autodetectedModel.visibility = View.GONE
        autodetectedManufacturer.visibility = View.GONE

        val manufacturerAdapter: GenericSpinnerAdapter<WifiPump> = GenericSpinnerAdapter(activity, R.layout.generic_spinner_item, pumpList)
        manufacturerAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item)
        manufacturerSpinner.adapter = manufacturerAdapter

        pumpSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The cast holds because the adapter set on pumpSpinner is always built from
                // WifiPumpModel items.
                presenter.onModelSelected(pumpSpinner.getItemAtPosition(position) as WifiPumpModel)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        manufacturerSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Indexing pumpList by position is valid because manufacturerAdapter was built
                // from that same list.
                val manufacturer = pumpList[position]
                val adapter: GenericSpinnerAdapter<WifiPumpModel> = GenericSpinnerAdapter(activity, R.layout.generic_spinner_item, manufacturer.models)
                adapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item)
                pumpSpinner.adapter = adapter

                // Preselect the model matching the given id, falling back to the first one
                if (!TextUtils.isEmpty(pumpId)) {
                    var selectedPosition = 0
                    // Relies on models being non-null whenever pumpId is given. For example, with
                    // model ids [a, b, c] and pumpId "b", the loop stops at index 1; with no
                    // match, it stays at 0.
                    for (i in 0 until manufacturer.models!!.size) {
                        if (TextUtils.equals(manufacturer.models!![i].modelId, pumpId)) {
                            selectedPosition = i
                            break
                        }
                    }
                    pumpSpinner.setSelection(selectedPosition)
                }
                // Reads selectedItem after any setSelection, so the presenter gets the preselected
                // model together with its manufacturer.
                presenter.onManufacturerChanged(pumpSpinner.selectedItem as WifiPumpModel, pumpList[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The description is read from the field at completion time rather than supplied by the
     * presenter. If getWizard returns null, the results are dropped.
     */
    override fun stepCompleted(pumpModel: WifiPumpModel?,
                               conf: Conf?, setup: Setup?,
                               manufacturerId: String?, modelId: String?, hasPumpIdChanged: Boolean) {

        getWizard()?.onStep5Completed(pumpModel, descriptionView.text.toString(),
                conf, setup, manufacturerId, modelId, hasPumpIdChanged)
    }

    override fun showDescriptionViewError(hintInvalidControllerName: Int) {
        descriptionView.error = getString(hintInvalidControllerName)
    }

    /**
     * Also hides the soft keyboard, so a valid entry leaves the screen clear for the next action.
     */
    override fun clearDescriptionViewError() {
        descriptionView.error = null
        Util.closeKeyboard(activity, descriptionView)
    }

    /**
     * Shown under TAG_LOADING_DIALOG, the same tag dismissLoadingDialog uses to find it again.
     */
    override fun showConfProgressDialog() {
        DialogHelper.showDialogFragment(activity,
                ProgressDialogFragment.newInstance(getString(R.string.title_please_wait),
                        getString(R.string.text_reading_controller_configuration)), TAG_LOADING_DIALOG,
                this, REQUEST_CODE_LOADING_DIALOG)
    }

    override fun dismissLoadingDialog() {
        DialogHelper.dismissDialogFragment(activity, TAG_LOADING_DIALOG)
    }

    /**
     * Every dialog's buttons arrive here, and the presenter tells them apart by requestCode.
     */
    override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        presenter.onMessageDialogFragmentButtonPressed(requestCode, buttonId, data)
    }

    override fun onMessageDialogFragmentCanceled(requestCode: Int) {
        // Only the cancel-setup dialog is dismissed on cancel; cancels for other request codes are
        // ignored.
        if (requestCode == REQUEST_CANCEL_CONTROLLER_SETUP)
            DialogHelper.dismissDialogFragment(activity, TAG_CANCEL_CONTROLLER_SETUP)
    }

    override fun showUnpairingFailedError() {
        Toast.makeText(activity, getString(R.string.title_something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    /**
     * The safe cast makes this a no-op when the host is not a RegistrationWifiActivity.
     */
    override fun startAutodetectAgain() {
        (activity as? RegistrationWifiActivity)?.returnToAutodetect()
    }

    companion object {
        private const val TAG_CANCEL_CONTROLLER_SETUP = "eu.jaltador.android.fragment.TAG_CANCEL_CONTROLLER_SETUP"
        private const val TAG_LOADING_DIALOG = "eu.jaltador.android.TAG_LOADING_DIALOG"
        private const val REQUEST_CODE_LOADING_DIALOG = 0
        /**
         * Unlike the other constants it is not private, so it can be referenced outside this
         * class.
         */
        const val REQUEST_CANCEL_CONTROLLER_SETUP = 1
        private const val ARG_PUMP_AUTODETECTED = "eu.jaltador.android.ARG_PUMP_AUTODETECTED"

        /**
         * The flag travels in the arguments Bundle, so it survives fragment recreation and is read
         * back in createPresenter.
         */
        fun newInstance(pumpAutodetected: Boolean): RegistrationWifiStep5Fragment {
            val bundle = Bundle()
            bundle.putBoolean(ARG_PUMP_AUTODETECTED, pumpAutodetected)
            val f = RegistrationWifiStep5Fragment()
            f.arguments = bundle
            return f
        }
    }
}
