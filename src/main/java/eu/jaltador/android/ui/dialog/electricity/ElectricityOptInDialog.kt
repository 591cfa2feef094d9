/*
 * Fragment side of the opt-in dialog, which cannot be cancelled. It builds the presenter and model
 * from the regions passed to newInstance, and forwards button and spinner clicks to the presenter.
 * The picked position from the single-choice dialog goes back to the presenter, which fills in the
 * shown region. Both a successful opt-in and a successful opt-out end in dismissDialog. That
 * method posts a change event first, so other screens hear of every saved decision.
 */
package eu.jaltador.android.ui.dialog.electricity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import eu.jaltador.android.R
import eu.jaltador.android.common.BaseDialogMvpFragment
import eu.jaltador.android.databinding.DialogElectricityOptInBinding
import eu.jaltador.android.di.provideSaveElectricityPriceOptInDecisionUsecase
import eu.jaltador.android.di.provideSaveElectricityPriceOptOutDecisionUsecase
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.fragment.SingleChoiceDialogFragment
import eu.jaltador.android.ui.FragmentBindingHolder
import eu.jaltador.android.ui.ViewBindingHolder
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.event.ElectricityPriceOptInChangedEvent
import org.greenrobot.eventbus.EventBus

class ElectricityOptInDialog :
        BaseDialogMvpFragment<ElectricityOptInPresenter, ElectricityOptInState>(),
        ViewBindingHolder<DialogElectricityOptInBinding>, ElectricityOptInContract.View, SingleChoiceDialogFragment.SingleChoiceDialogFragmentListener {

    /**
     * All binding access goes through this holder, so views are reached via requireBinding rather
     * than stored references.
     */
    private val bindingHolder = FragmentBindingHolder<DialogElectricityOptInBinding>()
    override val binding: DialogElectricityOptInBinding
        get() = bindingHolder.binding

    override fun createBinding(binding: DialogElectricityOptInBinding, fragment: Fragment, onInitializedAction: (DialogElectricityOptInBinding.() -> Unit)?): View = bindingHolder.createBinding(binding, fragment, onInitializedAction)
    override fun requireBinding(onInitializedAction: (DialogElectricityOptInBinding.() -> Unit)?): DialogElectricityOptInBinding = bindingHolder.requireBinding(onInitializedAction)


    companion object {
        const val ARG_DIALOG_REGIONS = "ARG_DIALOG_REGIONS"

        const val REQUEST_CODE_REGION_SELECTION = 1
        const val TAG_REGION_SELECTION = "eu.jaltador.android.TAG_REGION_SELECTION"

        const val REQUEST_CODE_REGION_LOADING_ERROR = 2
        const val TAG_REGION_LOADING_ERROR = "eu.jaltador.android.TAG_REGION_LOADING_ERROR"

        // The list is copied into an ArrayList so it can be stored in the bundle and later read
        // back by createPresenter.
        fun newInstance(regions: List<ElectricityMarket>): ElectricityOptInDialog {
            return ElectricityOptInDialog().apply {
                arguments = bundleOf(ARG_DIALOG_REGIONS to ArrayList(regions))
            }
        }
    }

    /**
     * Model and presenter point at each other. The presenter takes the model in its constructor,
     * so the model's presenter is set only after the presenter exists.
     */
    override fun createPresenter(): ElectricityOptInPresenter {
        val saveDecisionUsecase = provideSaveElectricityPriceOptInDecisionUsecase()
        val saveDecisionCancelledUsecase = provideSaveElectricityPriceOptOutDecisionUsecase()
        val model = ElectricityOptInModel(saveDecisionUsecase, saveDecisionCancelledUsecase)
        // The regions come only from the arguments set in newInstance. A dialog created without
        // them throws here.
        val regions = requireArguments().getParcelableArrayList<ElectricityMarket>(ARG_DIALOG_REGIONS)!!
        presenter = ElectricityOptInPresenter(this, model, regions)
        model.presenter = presenter
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createBinding(DialogElectricityOptInBinding.inflate(inflater), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Wires clicks only; whether opt-in is enabled is decided by the presenter from the saved
        // state.
        requireBinding {
            btnOptIn.setOnClickListener { presenter.onOptInClicked() }
            btnCancel.setOnClickListener { presenter.onCancelClicked() }
            containerRegionSelection.containerRegion.setOnClickListener { presenter.onRegionSpinnerClicked() }
        }

        // Blocks back and outside-touch dismissal, so the dialog closes only through dismissDialog
        // after a decision is saved.
        isCancelable = false
    }


    /**
     * Filters by request code because this fragment is the listener for region selection only;
     * other pick results are ignored.
     */
    override fun onSingleChoicePicked(requestCode: Int, position: Int) {
        if (requestCode == REQUEST_CODE_REGION_SELECTION) {
            presenter.onRegionSelected(position)
        }
    }

    override fun onSingleChoiceCanceled(requestCode: Int) {
        /* no action */
    }

    override fun showRegionSelection(regions: ArrayList<String>) {
        // Passes an empty string as the last argument to the single-choice dialog.
        val fragment = SingleChoiceDialogFragment.newInstance(getString(R.string.title_select_electricity_provider_region), regions, "")
        // Registers this fragment as listener with REQUEST_CODE_REGION_SELECTION, which
        // onSingleChoicePicked checks on return.
        DialogHelper.showDialogFragment(activity, fragment, TAG_REGION_SELECTION, this, REQUEST_CODE_REGION_SELECTION)
    }

    override fun enableOptIn() {
        requireBinding().btnOptIn.isEnabled = true
    }

    override fun disableOptIn() {
        requireBinding().btnOptIn.isEnabled = false
    }

    override fun setSelectedRegion(selectedRegion: String) {
        requireBinding().containerRegionSelection.tvRegionName.text = selectedRegion
    }

    override fun dismissDialog() {
        // The event is posted before dismissing, on opt-in and opt-out alike, since both saves end
        // here.
        EventBus.getDefault().post(ElectricityPriceOptInChangedEvent())

        dismiss()
    }

    override fun showOptInFailed() {
        val fragment = MessageDialogFragment.newInstance(
                getString(R.string.title_dialog_unable_to_receive_info),
                getString(R.string.text_unable_to_load_electricity_regions),
                getString(R.string.btn_ok))
        // No listener is passed, so closing this message dialog leaves the opt-in dialog open for
        // another try.
        DialogHelper.showDialogFragment(activity, fragment, TAG_REGION_LOADING_ERROR, null, REQUEST_CODE_REGION_LOADING_ERROR)
    }
}
