/*
 * Drives the screen that edits a controller's settings (power, mode, fan speed, air swing and
 * target temperature) before saving them in a sync step. It acts as the passive view of an MVP
 * pair. The presenter, built in createPresenter from the Controller passed in the arguments,
 * pushes state into the screen through the contract's setUp, show, hide and enable methods. The
 * fragment sends button clicks, spinner picks, number picker changes and dialog buttons back to
 * the presenter. Fan and swing spinner adapters are cached in fields and refilled on later calls;
 * finishSync returns the controller id to the host activity as its result.
 */
package eu.jaltador.android.sync

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import eu.jaltador.android.R
import eu.jaltador.android.adapter.GenericSpinnerAdapter
import eu.jaltador.android.databinding.FragmentSyncControllerLayoutBinding
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.fragment.ProgressDialogFragment
import eu.jaltador.android.ui.NumberPicker
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.util.CommonCommandableUtils
import mobi.evraren.mvp.MvpFragment
import timber.log.Timber

/**
 * Implements the number picker and message dialog listener interfaces so that the picker and the
 * dialogs shown through DialogHelper can call straight back into this fragment, which forwards
 * each event to the presenter.
 */
class SyncControllerFragment : MvpFragment<SyncControllerPresenter, SyncControllerState>(),
    SyncControllerContract.View, NumberPicker.OnValueChangedListener,
    MessageDialogFragment.MessageDialogFragmentListener {

    /**
     * Assigned in onCreateView; as a lateinit property it throws if read earlier, so presenter
     * calls that touch views must wait until the view exists.
     */
    lateinit var binding: FragmentSyncControllerLayoutBinding

    /**
     * Each adapter stays null until its first setUp or update call. The fan adapter is shared by
     * updateFanModeChoices and setUpFan, so whichever runs first creates it and the other only
     * replaces its items.
     */
    private var swingOptionsAdapter: GenericSpinnerAdapter<String>? = null
    private var modeOptionsAdapter: GenericSpinnerAdapter<String>? = null
    private var fanOptionsAdapter: GenericSpinnerAdapter<String>? = null

    /**
     * Wires the model and presenter both ways: the presenter receives the model in its constructor
     * and the model gets the presenter afterwards. requireArguments throws when the fragment was
     * not built by newInstance, and the cast throws if the controller entry is absent.
     */
    override fun createPresenter(): SyncControllerPresenter {
        val model = SyncControllerModel()
        val presenter =
            SyncControllerPresenter(this, model, requireArguments().getSerializable(ARG_CONTROLLER) as Controller)

        model.setPresenter(presenter)

        return presenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment container attaches the returned root itself.
        binding = FragmentSyncControllerLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // The listeners only report clicks; the presenter decides whether power flips, the
            // edit is saved or the screen is cancelled.
            btnPower.setOnClickListener { presenter.onPowerButtonSwitched() }
            btnCancelSyncController.setOnClickListener { presenter.onCancelClicked() }
            btnSaveSyncController.setOnClickListener { presenter.onSaveClicked() }

            toolbarSync.textToolbarTitle.text = getString(R.string.title_edit_app_settings)
            // The toolbar back button is hidden, so the screen is left through the cancel or save
            // buttons.
            toolbarSync.btnToolbarBack.visibility = View.GONE
        }
    }

    override fun setUpController(name: String?, wiFiController: Boolean) {
        with(binding) {
            tvSyncControllerName.text = name
            tvSyncControllerType.text =
                getString(if (wiFiController) R.string.text_controller_wifi else R.string.text_controller_sms)
        }
    }

    /**
     * The container layout and its spinner are toggled together so that the row looks and behaves
     * disabled as one unit.
     */
    override fun setModeEnabled(enabled: Boolean) {
        binding.layoutManageCommandableMode.isEnabled = enabled
        binding.textManageCommandableMode.isEnabled = enabled
    }

    override fun setSwingEnabled(enabled: Boolean) {
        binding.layoutManageCommandableAirswing.isEnabled = enabled
        binding.textManageCommandableAirSwing.isEnabled = enabled
    }

    override fun setFanEnabled(enabled: Boolean) {
        binding.layoutManageCommandableFan.isEnabled = enabled
        binding.textManageCommandableFan.isEnabled = enabled
    }

    /**
     * Has the same effect as setFanEnabled(false).
     */
    override fun disableFan() {
        binding.layoutManageCommandableFan.isEnabled = false
        binding.textManageCommandableFan.isEnabled = false
    }

    override fun disableMode() {
        binding.layoutManageCommandableMode.isEnabled = false
        binding.textManageCommandableMode.isEnabled = false
    }

    override fun disableNumberPicker() {
        binding.pickerSyncController.isEnabled = false
    }

    /**
     * Chooses the label text from the flag, unlike setUpPower, which shows the power string it is
     * given.
     */
    override fun setPowerEnabled(enabled: Boolean) {
        binding.btnPower.setImageDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                if (enabled) R.drawable.ic_switch_on else R.drawable.ic_switch_off
            )
        )
        binding.tvSyncControllerPowerState.text =
            getString(
                R.string.text_sync_power_state_x,
                getString(if (enabled) R.string.text_power_on else R.string.text_off)
            )
    }

    /**
     * Registered under TAG_PROGRESS_SYNC so dismissSyncProgressDialog can find and close this
     * dialog later.
     */
    override fun showSyncInProgressDialog() {
        val progressFragment =
            ProgressDialogFragment.newInstance(
                getString(R.string.title_sync_in_progress),
                getString(R.string.text_please_wait_sync), true, false, REQUEST_SYNC_IN_PROGRESS
            )
        DialogHelper.showDialogFragment(
            activity, progressFragment, TAG_PROGRESS_SYNC, this, 0
        )
    }

    override fun showFetchingInformationDialog() {
        val progressFragment =
            ProgressDialogFragment.newInstance(
                getString(R.string.title_fetching_info),
                getString(R.string.text_please_wait_sync), true, false,
                REQUEST_FETCHING_IN_PROGRESS
            )
        DialogHelper.showDialogFragment(
            activity, progressFragment, TAG_PROGRESS_FETCHING, this, 0
        )
    }

    /**
     * Dismisses only when the tagged dialog is currently showing, so a repeated call or a call
     * with no dialog does nothing.
     */
    override fun dismissFetchingProgressDialog() {
        if (DialogHelper.isShowing(activity, TAG_PROGRESS_FETCHING)) {
            DialogHelper.dismissDialogFragment(activity, TAG_PROGRESS_FETCHING)
        }
    }

    /**
     * Same pattern as the fetching dialog, but keyed by TAG_PROGRESS_SYNC.
     */
    override fun dismissSyncProgressDialog() {
        if (DialogHelper.isShowing(activity, TAG_PROGRESS_SYNC)) {
            DialogHelper.dismissDialogFragment(activity, TAG_PROGRESS_SYNC)
        }
    }

    override fun hideSwing() {
        with(binding) {
            layoutManageCommandableAirswing.visibility = View.GONE
            textManageCommandableAirSwing.visibility = View.GONE
            viewSwingSeparator.visibility = View.GONE
        }
    }

    override fun showTemperature(newTemp: Double) {
        binding.pickerSyncController.setTargetTemp(newTemp)
    }

    override fun finishSync(controllerId: Long) {
        // The calling activity reads the saved controller id from this extra once the result is
        // RESULT_OK.
        Intent().putExtra("eu.jaltador.android.EXTRA_CONTROLLER_ID", controllerId).let {
            activity?.setResult(Activity.RESULT_OK, it)
        }

        finish()
    }

    override fun showSyncControllerFailed(message: String?) {
        toast(message.toString())
    }

    override fun showGeneralError() {
        toast(getString(R.string.err_something_went_wrong))
    }

    override fun setPickerSkipValues(tempSkipValues: ArrayList<String>) {
        binding.pickerSyncController.setTempSkipValues(tempSkipValues)
    }

    /**
     * A null list returns early and leaves the spinner as it was. The fan row is enabled only when
     * there is a real choice and power is on; for example, a single entry like ["AUTO"] disables
     * it even with power on.
     */
    override fun updateFanModeChoices(newFanModes: ArrayList<String>?, powerOn: Boolean) {
        newFanModes ?: return

        binding.textManageCommandableFan.isEnabled = newFanModes.size > 1 && powerOn
        binding.layoutManageCommandableFan.isEnabled = newFanModes.size > 1 && powerOn

        if (fanOptionsAdapter == null) {
            fanOptionsAdapter = GenericSpinnerAdapter(
                activity, R.layout.generic_spinner_item_3, newFanModes
            )
            fanOptionsAdapter!!.setDropDownViewResource(R.layout.generic_spinner_dropdown_item)
            fanOptionsAdapter!!.setTranslationId(GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_FANS)
            binding.textManageCommandableFan.adapter = fanOptionsAdapter
        } else {
            fanOptionsAdapter!!.setItems(newFanModes)
            fanOptionsAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Unlike fan and swing, the mode adapter is rebuilt on every call. The initial selection is
     * applied before the new listener is attached.
     */
    override fun setUpMode(pumpMode: String, modes: ArrayList<String>, powerOn: Boolean) {
        modeOptionsAdapter = GenericSpinnerAdapter(activity, R.layout.generic_spinner_item_3, modes)
        modeOptionsAdapter?.setDropDownViewResource(R.layout.generic_spinner_dropdown_item)
        modeOptionsAdapter?.setTranslationId(GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_MODES)
        binding.textManageCommandableMode.adapter = modeOptionsAdapter

        setModeSelection(pumpMode)

        binding.textManageCommandableMode.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Sends the mode name at the chosen position together with the picker's
                    // current target and the picker itself, so the presenter can read or change
                    // the temperature when the mode changes.
                    presenter.onModeChanged(
                        modes[position],
                        binding.pickerSyncController.targetTemp,
                        binding.pickerSyncController
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        binding.textManageCommandableMode.isEnabled = powerOn
        binding.layoutManageCommandableMode.isEnabled = powerOn
    }

    /**
     * An empty fan speed returns before anything else, leaving the enabled state, items and
     * listener as they were.
     */
    override fun setUpFan(fanSpeed: String, fans: ArrayList<String>, powerOn: Boolean) {
        if (TextUtils.isEmpty(fanSpeed)) {
            return
        }

        binding.textManageCommandableFan.isEnabled = powerOn
        binding.layoutManageCommandableFan.isEnabled = powerOn

        // With exactly one fan option, that option is handed to the presenter directly, since the
        // user has nothing to choose.
        if (fans.size == 1) {
            presenter.setFanSpeed(fans[0])
        }

        if (fanOptionsAdapter == null) {
            fanOptionsAdapter = GenericSpinnerAdapter(
                activity, R.layout.generic_spinner_item_3, fans
            )
            fanOptionsAdapter!!.setDropDownViewResource(R.layout.generic_spinner_dropdown_item)
            fanOptionsAdapter!!.setTranslationId(GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_FANS)
            binding.textManageCommandableFan.adapter = fanOptionsAdapter
        } else {
            fanOptionsAdapter!!.setItems(fans)
            fanOptionsAdapter!!.notifyDataSetChanged()
        }

        // Matches case-insensitively and stops at the first hit; for example, fanSpeed "auto"
        // selects the item "AUTO". When nothing matches, the first entry is selected.
        var success = false
        for (i in 0..<fanOptionsAdapter!!.count) {
            if (fanOptionsAdapter!!.getItem(i) != null && fanOptionsAdapter!!.getItem(i)!!
                    .toString()
                    .equals(fanSpeed, ignoreCase = true)
            ) {
                binding.textManageCommandableFan.setSelection(i)
                success = true
                break
            }
        }

        if (!success) {
            binding.textManageCommandableFan.setSelection(0)
        }

        binding.textManageCommandableFan.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Only the position is sent; the presenter maps it to a fan value itself.
                    presenter.onFanSelected(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    Timber.d("onNothingSelected")
                }
            }
    }

    /**
     * Makes the swing rows visible again, undoing hideSwing. The two options are localized
     * strings, with "on" at index 0 and "off" at index 1.
     */
    override fun setUpSwing(swing: String, powerOn: Boolean) {
        with(binding) {
            layoutManageCommandableAirswing.visibility = View.VISIBLE
            textManageCommandableAirSwing.visibility = View.VISIBLE
            viewSwingSeparator.visibility = View.VISIBLE
        }

        val swingModes = ArrayList<String>()
        swingModes.add(requireActivity().resources.getString(R.string.text_air_swing_on))
        swingModes.add(requireActivity().resources.getString(R.string.text_air_swing_off))

        if (swingOptionsAdapter == null) {
            swingOptionsAdapter =
                GenericSpinnerAdapter(
                    activity, R.layout.generic_spinner_item_3, swingModes
                )
            swingOptionsAdapter!!.setDropDownViewResource(R.layout.generic_spinner_dropdown_item)
            swingOptionsAdapter!!.setTranslationId(GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_AIRSWING)
            binding.textManageCommandableAirSwing.adapter = swingOptionsAdapter
        } else {
            swingOptionsAdapter!!.setItems(swingModes)
            swingOptionsAdapter!!.notifyDataSetChanged()
        }

        binding.textManageCommandableAirSwing.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterview: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // Selection events that arrive once the fragment has no activity are dropped.
                    activity ?: return
                    // Sends the localized list with the position so the presenter can tell which
                    // option was picked.
                    presenter.onAirSwingSelected(swingModes, position)
                }

                override fun onNothingSelected(adapterview: AdapterView<*>?) {}
            }

        // Unlike the mode spinner, this selection is applied after the listener is attached.
        setSwingSelection(swing)
        binding.textManageCommandableAirSwing.isEnabled = powerOn
        binding.layoutManageCommandableAirswing.isEnabled = powerOn
    }

    override fun setUpNumberPicker(
        pumpTemp: String,
        minTemp: Int,
        maxTemp: Int,
        tempSkipValues: ArrayList<String>,
        powerOn: Boolean
    ) {
        with(binding.pickerSyncController) {
            setMaxValue(maxTemp)
            setMinValue(minTemp)
            setOnSelectedStateChangeListener(this@SyncControllerFragment)

            if (!pumpTemp.equals("0.0", ignoreCase = true)) {
                this.setTargetTemp(pumpTemp.toDouble())
            } else {
                this.setTargetTemp(Conf.DEFAULT_TARGET_TEMP_INT.toDouble())
            }
            this.setOff(powerOn)
        }
    }

    override fun setUpPower(pumpPower: String, powerOn: Boolean) {
        binding.btnPower.setImageDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                if (powerOn) R.drawable.ic_switch_on else R.drawable.ic_switch_off
            )
        )
        binding.tvSyncControllerPowerState.text = getString(R.string.text_sync_power_state_x, pumpPower)
    }

    /**
     * Both picker callbacks pass the picker's new value on unchanged, so the presenter keeps track
     * of the target temperature.
     */
    override fun onValueIncreased(newValue: Double) {
        presenter.onTemperatureIncreased(newValue)
    }

    override fun onValueDecreased(newValue: Double) {
        presenter.onTemperatureDecreased(newValue)
    }

    override fun hidePower() {
        with(binding) {
            btnPower.visibility = View.GONE
            tvSyncControllerPowerState.visibility = View.GONE
        }
    }

    /**
     * Requires setUpSwing to have created the adapter. The loop has no break, so the last
     * case-insensitive match is kept; when nothing matches, the spinner's current selection stays.
     */
    private fun setSwingSelection(swingMode: String) {
        for (i in 0..<swingOptionsAdapter!!.count) {
            if (swingOptionsAdapter!!.getItem(i) != null
                &&
                swingOptionsAdapter!!.getItem(i)!!
                    .toString()
                    .equals(swingMode, ignoreCase = true)
            ) {
                binding.textManageCommandableAirSwing.setSelection(i)
            }
        }
    }

    /**
     * Requires the adapter that setUpMode creates just before calling this. Every low-heat variant
     * reported by CommonCommandableUtils maps to the single "LOWHEAT" entry, so for example a
     * low-heat mode string still selects that row. Without a match the selection is left as it is.
     */
    private fun setModeSelection(mode: String) {
        // All low-heat variants share a single spinner entry
        val modeName: String = if (CommonCommandableUtils.isInLowHeatMode(mode)) {
            "LOWHEAT"
        } else {
            mode
        }
        for (i in 0..<modeOptionsAdapter!!.count) {
            if (modeOptionsAdapter?.getItem(i) != null && modeOptionsAdapter!!.getItem(i)!!
                    .toString()
                    .equals(modeName, ignoreCase = true)
            ) {
                binding.textManageCommandableMode.setSelection(i)
            }
        }
    }

    /**
     * Shown with only an OK button. The user's answer reaches the presenter through
     * onMessageDialogFragmentButtonPressed or onMessageDialogFragmentCanceled.
     */
    override fun showPresetDialog() {
        val presetDialog =
            MessageDialogFragment.newInstance(
                getString(R.string.title_the_preset_is_still_on),
                getString(
                    R.string.text_if_you_want_to_turn_off_preset
                ),
                getString(R.string.btn_ok),
                null,
                null
            )
        DialogHelper.showDialogFragment(
            activity, presetDialog, TAG_DIALOG_PRESET_ACTIVE, this, 0
        )
    }

    /**
     * The request code is ignored and only the button id is forwarded, so every message dialog
     * from this fragment shares one presenter handler.
     */
    override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        presenter.onMessageDialogFragmentButtonPressed(buttonId)
    }

    override fun onMessageDialogFragmentCanceled(requestCode: Int) {
        presenter.onMessageDialogFragmentCancelled()
    }

    /**
     * The tags let DialogHelper look up and dismiss each dialog, and the request codes tell the
     * two progress dialogs apart.
     */
    companion object {

        private const val REQUEST_FETCHING_IN_PROGRESS = 1
        private const val REQUEST_SYNC_IN_PROGRESS = 0
        private const val TAG_PROGRESS_SYNC = "eu.jaltador.android.sync.TAG_PROGRESS_SYNC"
        private const val TAG_PROGRESS_FETCHING = "eu.jaltador.android.sync.TAG_PROGRESS_FETCHING"
        private const val TAG_DIALOG_PRESET_ACTIVE = "eu.jaltador.android.sync.TAG_DIALOG_PRESET_ACTIVE"
        private const val ARG_CONTROLLER = "eu.jaltador.android.sync.ARG_CONTROLLER"

        /**
         * Puts the Controller into the arguments under ARG_CONTROLLER, which createPresenter reads
         * back. The Controller must therefore be Serializable.
         */
        fun newInstance(controller: Controller) =
            SyncControllerFragment().also { fragment ->
                fragment.arguments = Bundle().apply { putSerializable(ARG_CONTROLLER, controller) }
            }
    }
}
