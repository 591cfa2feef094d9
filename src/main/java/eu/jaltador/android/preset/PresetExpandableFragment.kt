/*
 * Shows one controller's presets as a collapsible section with a header, a list, an add button and
 * an edit toggle. createPresenter builds the presenter and its model from the fragment arguments.
 * Taps on the header, add button, edit toggle and list items all go to the presenter. The
 * presenter then calls the View methods here to expand or collapse, show loading or the list, open
 * dialogs and show messages. The presetApplied flag sets the header icon and its tint, and it
 * survives recreation through saved state.
 */
package eu.jaltador.android.preset

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.jaltador.android.R
import eu.jaltador.android.common.BaseExpandableMvpFragment
import eu.jaltador.android.controller.ControllerEditFragment
import eu.jaltador.android.databinding.FragmentPresetExpandableBinding
import eu.jaltador.android.fragment.ProgressDialogFragment
import eu.jaltador.android.main.MainActivity
import eu.jaltador.android.preset.create.PresetFragment
import eu.jaltador.android.preset.ui.PresetListAdapter
import eu.jaltador.android.ui.SizeCalculator
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.preset.Preset

import timber.log.Timber

/**
 * Serves as the MVP view for the presenter and as the adapter's item listener, so list taps come
 * back here and go straight on to the presenter.
 */
class PresetExpandableFragment : BaseExpandableMvpFragment<PresetExpandablePresenter, PresetExpandableState>(), PresetExpandableContract.View,
    PresetListAdapter.PresetItemListener {

    lateinit var adapter: PresetListAdapter
    /**
     * Nullable, but updateIcon and updateExpandIconDrawable force-unwrap it, so it must hold a
     * value before either runs.
     */
    private var presetApplied: Boolean? = false
    private lateinit var rvPresetsExpandable: RecyclerView
    private lateinit var btnPresetExpandableAddPreset: Button
    /**
     * Nullable, so showEditPresetsMode and closePresetsEditMode quietly do nothing while it is
     * unset.
     */
    private var tvPresetExpandableEditPresets: TextView? = null
    private lateinit var binding: FragmentPresetExpandableBinding
    private lateinit var progressExpandablePresets: ProgressBar

    /**
     * Controller ID and CID are read nullably, but the HWID is force-unwrapped, so creating the
     * presenter throws if the arguments or the HWID are missing.
     */
    override fun createPresenter(): PresetExpandablePresenter {
        val model = PresetExpandableModel()
        val presenter = PresetExpandablePresenter(
            this,
            model,
            arguments?.getLong(ARG_CONTROLLER_ID),
            arguments?.getString(ARG_CONTROLLER_CID),
            arguments!!.getString(ARG_CONTROLLER_HWID)!!
        )
        // The model and presenter reference each other; the model gets its presenter only after
        // construction, so it can report results back.
        model.presenter = presenter
        return presenter
    }


    companion object {
        const val ARG_CONTROLLER_ID = "eu.jaltador.android.preset.ARG_CONTROLLER_ID"
        private const val TAG_ADD_PRESET = "eu.jaltador.android.preset.TAG_ADD_PRESET"
        private const val ARG_CONTROLLER_CID = "eu.jaltador.android.preset.ARG_CONTROLLER_CID"
        private const val ARG_CONTROLLER_HWID = "eu.jaltador.android.preset.ARG_CONTROLLER_HWID"
        private const val ARG_PRESET_APPLIED = "eu.jaltador.android.preset.ARG_PRESET_APPLIED"
        private const val TAG_APPLYING_PRESET = "eu.jaltador.android.preset.TAG_APPLYING_PRESET"
        private const val STATE_PRESET_APPLIED = "eu.jaltador.android.preset.STATE_PRESET_APPLIED"

        /**
         * Request codes go with the dialogs, along with this fragment as target, so their results
         * come back to this fragment.
         */
        const val REQUEST_ADD_PRESET = 10
        const val REQUEST_PROGRESS_APPLYING_PRESET = 11


        /**
         * Supplies every argument createPresenter and the dialogs read; controllerHwId must be
         * non-null for createPresenter.
         */
        fun newInstance(
            controllerId: Long,
            controllerCid: String?,
            controllerHwId: String,
            presetApplied: Boolean
        ): PresetExpandableFragment {
            val fragment = PresetExpandableFragment()
            val args = Bundle()
            args.putLong(ARG_CONTROLLER_ID, controllerId)
            args.putString(ARG_CONTROLLER_CID, controllerCid)
            args.putString(ARG_CONTROLLER_HWID, controllerHwId)
            args.putBoolean(ARG_PRESET_APPLIED, presetApplied)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPresetExpandableBinding.inflate(inflater, container, false)
        adapter = PresetListAdapter(requireContext(), this)
        // Saved state wins over the arguments, so a value changed through updateIcon survives
        // recreation; a missing saved key reads as false.
        presetApplied = if (savedInstanceState != null) {
            savedInstanceState.getBoolean(STATE_PRESET_APPLIED)
        } else {
            arguments!!.getBoolean(ARG_PRESET_APPLIED)
        }
        return binding.root
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This local hides the field, so the first header icon comes from the arguments even after
        // a restore.
        val presetApplied = arguments!!.getBoolean(ARG_PRESET_APPLIED)

        setUpHeader(
            binding.expandableVersionInfo,
            if (activity != null) getString(R.string.title_use_preset) else "",
            if (presetApplied) R.drawable.ic_preset_applied else R.drawable.icon_preset
        )

        setSecondaryHeaderVisibility(false)

        binding.expandableVersionInfo.headerLayout.setOnClickListener { v ->

            // Tell the parent fragment shortly after the tap that this section was expanded
            v.postDelayed({
                if (parentFragment != null) {
                    (parentFragment as ControllerEditFragment).onChildExpanded(ControllerEditFragment.ITEM_PRESETS) }
            }, 100)

            presenter.onHeaderClicked()
        }

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL

        // These views live inside the expandable's content layout, so they are found by ID there
        // rather than through the binding.
        rvPresetsExpandable = binding.expandableVersionInfo.contentLayout.findViewById(R.id.rv_presets_expandable)
        btnPresetExpandableAddPreset = binding.expandableVersionInfo.contentLayout.findViewById(R.id.btn_preset_expandable_add_preset)
        tvPresetExpandableEditPresets = binding.expandableVersionInfo.contentLayout.findViewById(R.id.tv_preset_expandable_edit_presets)
        progressExpandablePresets = binding.expandableVersionInfo.contentLayout.findViewById(R.id.progress_expandable_presets)
        rvPresetsExpandable.layoutManager = layoutManager
        rvPresetsExpandable.adapter = adapter

        btnPresetExpandableAddPreset.setOnClickListener {
            // isDemo is passed on so the presenter can answer with showNotAvailableInDemoMode
            // instead of opening the dialog.
            presenter.onAddPresetClicked(isDemo)
        }

        tvPresetExpandableEditPresets!!.setOnClickListener {
            presenter.onEditPresetsClicked(isDemo)
        }
    }

    /**
     * Reads CID and HWID from the arguments, not from the presenter, so values set through
     * updateController do not reach it; a null CID throws here.
     */
    override fun showAddPresetDialog() {
        val presetFragment = PresetFragment.newInstance(
            arguments?.getString(ARG_CONTROLLER_CID)!!,
            arguments?.getString(ARG_CONTROLLER_HWID)!!
        )
        // The dialog cannot be dismissed by a tap outside it, and a successful add is reported to
        // the presenter through the listener.
        presetFragment.isCancelable = false
        presetFragment.setListener(object : PresetFragment.PresetDialogListener {
            override fun onPresetAdded() {
                presenter.onPresetAdded()
            }
        })
        DialogHelper.showDialogFragment(
            activity,
            presetFragment,
            TAG_ADD_PRESET,
            this,
            REQUEST_ADD_PRESET
        )
    }

    override fun showEditPresetsMode() {
        tvPresetExpandableEditPresets?.let {
            it.text = getString(R.string.cancel)
            adapter.setItemsEditable(true)
        }
    }

    override fun closePresetsEditMode() {
        tvPresetExpandableEditPresets?.let {
            it.text = getString(R.string.btn_edit)
            adapter.setItemsEditable(false)
        }
    }

    /**
     * Opened by tag so that showApplyPresetError and showPresetAppliedMessage can dismiss it by
     * the same tag.
     */
    override fun showApplyingPresetDialog() {
        val dialogFragment = ProgressDialogFragment.newInstance(
            getString(R.string.title_applying_preset), getString(R.string.text_please_wait),
            false, true
        )
        DialogHelper.showDialogFragment(
            activity,
            dialogFragment,
            TAG_APPLYING_PRESET,
            this,
            REQUEST_PROGRESS_APPLYING_PRESET
        )
    }

    override fun showExpandable() {
        expand(binding.expandableVersionInfo)
    }

    override fun hideExpandable() {
        collapse(binding.expandableVersionInfo)
    }

    override fun showPresetsList(presets: List<Preset>) {
        rvPresetsExpandable.visibility = View.VISIBLE
        progressExpandablePresets.visibility = View.GONE
        // The list height is set from the item count by SizeCalculator; when the fragment is
        // detached only the data changes.
        adapter.setData(presets)
        if (activity != null) {
            rvPresetsExpandable.layoutParams.height =
                SizeCalculator.getPresetListHeight(requireActivity(), adapter.itemCount,false)
        }
    }

    override fun hidePresetsList() {
        // INVISIBLE keeps the list's space in the layout, whereas showProgress uses GONE.
        rvPresetsExpandable.visibility = View.INVISIBLE
    }

    override fun showPresetsLoadingFailed() {
        Timber.d("showPresetsLoadingFailed")
    }

    override fun showPresetRemovingFailedError(message: String?) {
        toast(message.toString())
    }

    /**
     * Updates only the presenter's IDs; the fragment arguments still hold the old CID and HWID.
     */
    fun updateController(commandable: Controller) {
        presenter.controllerCid = commandable.cid
        presenter.controllerHwId = commandable.hwid
    }

    override fun onItemClicked(preset: Preset) {
        presenter.onPresetClicked(preset)
    }

    override fun onPresetDeleteClicked(preset: Preset) {
        presenter.onPresetDeleteClicked(preset)
    }

    override fun showProgress() {
        progressExpandablePresets.visibility = View.VISIBLE
        rvPresetsExpandable.visibility = View.GONE
    }

    /**
     * Collapsing goes through the presenter, which decides whether to call hideExpandable.
     */
    fun collapse() {
        presenter.onCollapseCalled()
    }

    /**
     * Does nothing when detached; with a null message the progress dialog closes without a toast.
     */
    override fun showApplyPresetError(message: String?) {
        if (activity == null) {
            return
        }
        DialogHelper.dismissDialogFragment(activity, this, TAG_APPLYING_PRESET)

        if (message != null)
            toast(message)

    }

    /**
     * After dismissing the progress dialog and showing a toast, the host is cast to MainActivity
     * and told which preset was applied.
     */
    override fun showPresetAppliedMessage(presetApplied: Preset) {
        if (activity == null) {
            return
        }
        DialogHelper.dismissDialogFragment(activity, this, TAG_APPLYING_PRESET)

        val message = getString(R.string.text_preset_applied)

        toast(message)

        (activity as MainActivity).onPresetApplied(presenter.controllerCid, presetApplied)
    }

    @SuppressLint("ResourceType")
    override fun updateIcon(presetApplied: Boolean?) {
        this.presetApplied = presetApplied

        setUpHeader(
            binding.expandableVersionInfo,
            getString(R.string.title_use_preset),
            if (presetApplied!!) R.drawable.ic_preset_applied else R.drawable.icon_preset
        )
        getIconHeader()?.setColorFilter(
            if (!presetApplied && !binding.expandableVersionInfo.isOpened)
                resources.getColor(R.color.transparent)
            else if (!presetApplied && binding.expandableVersionInfo.isOpened)
                resources.getColor(R.color.colorApYellow)
            else resources.getColor(R.color.colorApYellow)
        )
    }

    /**
     * When a preset is applied the icon stays yellow. Otherwise it is yellow when expanded and
     * brown when collapsed. The expand button follows only the expanded state.
     */
    override fun updateExpandIconDrawable(isExpanded: Boolean) {
        super.updateExpandIconDrawable(isExpanded)

        if (presetApplied!!)
            getIconHeader()?.setColorFilter(resources.getColor(R.color.colorApYellow))
        else
            getIconHeader()?.setColorFilter(
                if (isExpanded) resources.getColor(R.color.colorApYellow)
                else resources.getColor(R.color.colorApBrown)
            )

        getExpandButton()?.setColorFilter(
            if (isExpanded) resources.getColor(R.color.colorApYellow)
            else resources.getColor(R.color.colorApBrown)
        )

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Skipped when the flag is null, in which case onCreateView reads false on restore.
        presetApplied?.let { outState.putBoolean(STATE_PRESET_APPLIED, it) }
    }

    /**
     * Only a MainActivity host is told; any other host gets no notice.
     */
    override fun notifyPresetDeleted(controllerCid: String?) {
        if (activity is MainActivity)
            (activity as MainActivity).onPresetDeleted(controllerCid)
    }

    override fun showNotAvailableInDemoMode() {
        val message = getString(R.string.text_functionality_not_available_in_demo)
        toast(message)
    }

}
