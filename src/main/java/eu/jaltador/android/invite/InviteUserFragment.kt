/*
 * The invite screen's view. It shows the user's controllers as a radio list, reads an email
 * address and a selected controller, and hands both to the presenter when Send is pressed. The
 * presenter then calls the contract methods back to show errors, the list, or a success dialog.
 * The binding and the adapter are created in onCreateView, so every view method assumes that has
 * already run.
 */
package eu.jaltador.android.invite

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import eu.jaltador.android.R
import eu.jaltador.android.databinding.FragmentInviteUserBinding
import eu.jaltador.android.di.provideCommandableUsecase
import eu.jaltador.android.di.provideInviteUserUsecase
import eu.jaltador.android.di.providePumpUsecase
import eu.jaltador.android.invite.ui.ControllerItem
import eu.jaltador.android.ui.ImageDialogFragment
import eu.jaltador.android.ui.RadioButtonItem
import eu.jaltador.android.ui.RadioButtonListAdapter
import eu.jaltador.android.ui.utils.UiUtils
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.ErrorResponse
import eu.jaltador.common.util.ErrorUtils

import mobi.evraren.mvp.MvpFragment

class InviteUserFragment : MvpFragment<InviteUserPresenter, Any>(), InviteUserContract.View, RadioButtonListAdapter.Listener, ImageDialogFragment.Listener {

    /**
     * The adapter is created with the view but is attached to the RecyclerView only once
     * showControllers runs.
     */
    private var adapter: RadioButtonListAdapter? = null
    private lateinit var binding: FragmentInviteUserBinding
    /**
     * The model and the presenter refer to each other: the presenter takes the model in its
     * constructor, so the model gets its presenter through setPresenter afterwards.
     */
    override fun createPresenter(): InviteUserPresenter {
        val model = InviteUserModel(provideCommandableUsecase(),
                providePumpUsecase(), provideInviteUserUsecase())
        val presenter = InviteUserPresenter(this, model)
        model.setPresenter(presenter)
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        // A new adapter is made each time the view is created, which drops earlier data and
        // selection; the selection is restored from saved state in onViewCreated.
        adapter = RadioButtonListAdapter(context, this)
        binding = FragmentInviteUserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.inviteToolbar.textToolbarTitle.text = getString(R.string.title_invite_user)
        binding.inviteToolbar.btnToolbarBack.setOnClickListener { presenter.onBackPressed() }
        binding.rvInviteUserControllers.layoutManager = LinearLayoutManager(context)

        binding.btnSend.setOnClickListener {
            UiUtils.hideKeyboard(activity, binding.etInviteUserEmail)
            // The keyboard is hidden first. The selection counts as a controller only if it is a
            // ControllerItem; otherwise null is sent and the presenter handles the missing choice.
            presenter.onSendPressed(binding.etInviteUserEmail.text.toString(), if (adapter?.selectedItem is ControllerItem) (adapter?.selectedItem as ControllerItem).controller else null)
        }

        if (savedInstanceState != null) {
            // This puts the saved selection back into the new adapter.
            adapter?.setItemSelected(savedInstanceState.getParcelable<ControllerItem>(STATE_SELECTED_ITEM))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (adapter?.selectedItem != null) {
            // A selection is expected to be a ControllerItem, since the cast throws a
            // ClassCastException for any other RadioButtonItem.
            outState.putParcelable(STATE_SELECTED_ITEM, adapter?.selectedItem as ControllerItem)
        }
    }

    override fun onItemClicked(item: RadioButtonItem) {
        presenter.onItemClicked(item)
    }

    override fun showEmailError() {
        // The error display is turned on before the message is set, and clearErrors undoes both.
        binding.tilInviteUserEmail.isErrorEnabled = true
        binding.tilInviteUserEmail.error = getString(R.string.text_error_email_invalid)
    }

    override fun showControllerNotSelectedError() {
        toast(getString(R.string.text_please_select_controller))
    }

    override fun showSendingInviteFailedError(error: ErrorResponse?) {
        val context = requireContext()
        toast(ErrorUtils.getErrorMessage(context, error))
    }

    override fun showControllers(controllers: List<ControllerItem>) {
        // The data is added before the adapter is attached, and the empty-list text is hidden in
        // favour of the list.
        adapter?.addData(controllers)
        binding.tvInviteUsersEmptyList.visibility = View.GONE
        binding.rvInviteUserControllers.visibility = View.VISIBLE
        binding.rvInviteUserControllers.adapter = adapter
    }

    override fun showEmptyList() {
        binding.tvInviteUsersEmptyList.visibility = View.VISIBLE
        binding.rvInviteUserControllers.visibility = View.GONE
        // Send stays disabled after this until enableSendButton is called.
        binding.btnSend.isEnabled = false
    }

    override fun showSendingInviteSucceededDialog(email: String?) {
        val title = getString(R.string.text_invite_sent)
        val message = getString(R.string.text_we_sent_email_to_x, email)
        val button = getString(R.string.btn_done)
        // The dialog takes the entered email and a fixed icon.
        val dialog = ImageDialogFragment.newInstance(title, message, button, false, R.drawable.ic_email_paperplane)
        // The listener is set directly, so the Done press reaches onImageDialogButtonPressed.
        dialog.setImageDialogListener(this)
        DialogHelper.showDialogFragment(activity, dialog, TAG_INVITE_SENT, this, REQUEST_INVITE_SENT_DIALOG)
    }

    override fun showControllersLoadingFailedError() {
        toast(getString(R.string.text_failed_to_load_controllers))
    }

    override fun clearErrors() {
        binding.tilInviteUserEmail.isErrorEnabled = false
        binding.tilInviteUserEmail.error = null
    }

    override fun enableSendButton() {
        binding.btnSend.isEnabled = true
    }

    override fun onImageDialogButtonPressed() {
        // The dialog is dismissed by its tag before the presenter is told, so it is already closed
        // when the presenter reacts.
        DialogHelper.dismissDialogFragment(activity, this, TAG_INVITE_SENT)
        presenter.onDialogDonePressed()
    }

    /**
     * Cancelling the dialog does nothing here and does not notify the presenter.
     */
    override fun onImageDialogCancelled() {}

    override fun clearEmailField() {
        // Both the email text and the radio selection are reset, ready for another invite.
        binding.etInviteUserEmail.setText(null)
        adapter?.clearSelection()
    }

    companion object {

        /**
         * This is the bundle key for the selected ControllerItem across recreation.
         */
        private const val STATE_SELECTED_ITEM = "eu.jaltador.android.invite.STATE_SELECTED_ITEM"

        /**
         * The same tag is used to show and to dismiss the success dialog.
         */
        private const val TAG_INVITE_SENT = "eu.jaltador.android.invite.TAG_INVITE_SENT"

        private const val REQUEST_INVITE_SENT_DIALOG = 1

        fun newInstance(): InviteUserFragment {
            return InviteUserFragment()
        }
    }
}
