/*
 * Shows the preset-creation dialog as a three-step wizard and forwards its Next and Cancel clicks
 * to the presenter. The presenter answers through the show methods, which swap title, subtitle and
 * description text and toggle the progress bar, name field and buttons for each step.
 * createPresenter builds the presenter and model as a pair and gives the model a back-reference.
 * Both controller ids come from the arguments that newInstance stores. finishAddingPreset notifies
 * the optional listener and then dismisses the dialog.
 */
package eu.jaltador.android.preset.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import eu.jaltador.android.R
import eu.jaltador.android.common.BaseDialogMvpFragment
import eu.jaltador.android.databinding.FragmentPresetBinding

class PresetFragment : BaseDialogMvpFragment<PresetPresenter, PresetState>(), PresetContract.View {

    private lateinit var binding: FragmentPresetBinding
    /**
     * Optional callback set through setListener; when it is null, finishing only dismisses the
     * dialog.
     */
    private var dialogListener: PresetDialogListener? = null

    /**
     * The !! operators throw if the fragment was not built by newInstance, because both ids are
     * required to construct the presenter.
     */
    override fun createPresenter(): PresetPresenter {
        val model = PresetModel()
        val presenter = PresetPresenter(
            this,
            model,
            arguments?.getString(ARG_CONTROLLER_CID)!!,
            arguments?.getString(ARG_CONTROLLER_HWID)!!
        )
        // The model reports results through this reference, so it is wired before the presenter is
        // returned and can start any call.
        model.presenter = presenter
        return presenter
    }

    override fun onStart() {
        super.onStart()
        // Resizes the dialog window to wrap its content each time the fragment starts.
        dialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPresetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnPresetNext.setOnClickListener {
            // Clears an earlier empty-name error before forwarding the text, so the error only
            // shows again if the presenter rejects the name again.
            if (binding.etPresetInput.error?.isNotEmpty() == true) {
                binding.etPresetInput.error = null
            }
            // An empty field reaches the presenter as empty text, which it rejects in the naming
            // step.
            presenter.onNextClicked(binding.etPresetInput.text.toString())
        }
        binding.btnPresetCancel.setOnClickListener {
            presenter.onCancelClicked()
        }
    }

    /**
     * Step 1 shows only the instructions and the Next button; the progress bar and name field are
     * hidden.
     */
    override fun showStartPresetRecording() {
        binding.tvPresetDialogTitle.text = getString(R.string.title_step_1_of_3)
        binding.tvPresetDialogSubtitle.text = getString(R.string.text_create_preset_setting)
        binding.tvPresetDialogDescription.text =
            getString(R.string.text_set_up_your_heat_pump_with_desired_settings)

        binding.progressPresetDialogRecording.visibility = View.GONE
        binding.btnPresetNext.visibility = View.VISIBLE
        binding.etPresetInput.visibility = View.GONE
    }

    /**
     * Step 2 hides Next, leaving Cancel as the only action while the recording is started and
     * awaited.
     */
    override fun showRecordPreset() {
        binding.tvPresetDialogTitle.text = getString(R.string.title_step_2_of_3)
        binding.tvPresetDialogSubtitle.text = getString(R.string.text_record_and_save_preset)
        binding.tvPresetDialogDescription.text =
            getString(R.string.text_point_your_heat_pump_remote_towards)

        binding.progressPresetDialogRecording.visibility = View.GONE
        binding.btnPresetNext.visibility = View.GONE
        binding.etPresetInput.visibility = View.GONE
    }

    /**
     * Step 3 swaps the description for the name field and hides Cancel, so Next is the only button
     * shown.
     */
    override fun showNamePreset() {
        binding.tvPresetDialogTitle.text = getString(R.string.title_step_3_of_3)
        binding.tvPresetDialogSubtitle.text = getString(R.string.text_name_your_preset)
        binding.etPresetInput.visibility = View.VISIBLE
        binding.tvPresetDialogDescription.visibility = View.GONE
        binding.btnPresetNext.visibility = View.VISIBLE
        binding.btnPresetCancel.visibility = View.GONE

        binding.progressPresetDialogRecording.visibility = View.GONE
    }

    /**
     * Only reveals the progress bar and keeps the current texts, so it is used on top of the
     * recording step.
     */
    override fun showRecordProgress() {
        binding.progressPresetDialogRecording.visibility = View.VISIBLE
    }

    /**
     * Hides the name field and Next while the save runs, so a second update cannot be sent from
     * this screen.
     */
    override fun showUpdatingPresetName() {
        binding.tvPresetDialogTitle.text = getString(R.string.title_step_3_of_3)
        binding.tvPresetDialogSubtitle.text = getString(R.string.text_name_your_preset)
        binding.tvPresetDialogDescription.text = getString(R.string.text_saving_preset)
        binding.tvPresetDialogDescription.visibility = View.VISIBLE

        binding.progressPresetDialogRecording.visibility = View.VISIBLE
        binding.etPresetInput.visibility = View.GONE
        binding.btnPresetNext.visibility = View.GONE
    }

    override fun showPresetRecordingError(message: String) {
        toast(message)
    }

    override fun showUpdatingPresetError(message: String?) {
        toast(message.toString())
    }

    fun setListener(dialogListener: PresetDialogListener?) {
        this.dialogListener = dialogListener
    }

    /**
     * The listener is told before dismissal, so it hears about the preset while the dialog still
     * exists.
     */
    override fun finishAddingPreset() {
        dialogListener?.onPresetAdded()
        dismiss()
    }

    override fun dismissDialog() = dismiss()

    /**
     * The error stays on the field until the next Next click clears it.
     */
    override fun showPresetNameEmptyError() {
        binding.etPresetInput.error = getString(R.string.err_preset_name_cannot_be_empty)
    }

    interface PresetDialogListener {
        fun onPresetAdded()
    }

    companion object {

        /**
         * Bundle keys shared by newInstance and createPresenter.
         */
        private const val ARG_CONTROLLER_CID = "eu.jaltador.android.preset.ARG_CONTROLLER_CID"
        private const val ARG_CONTROLLER_HWID = "eu.jaltador.android.preset.ARG_CONTROLLER_HWID"

        /**
         * This is the only place these arguments are set, so other ways of creating the fragment
         * fail in createPresenter.
         */
        fun newInstance(controllerCid: String, controllerHwId: String) = PresetFragment().apply {
            val args = Bundle()
            args.putString(ARG_CONTROLLER_CID, controllerCid)
            args.putString(ARG_CONTROLLER_HWID, controllerHwId)
            arguments = args
        }

    }
}
