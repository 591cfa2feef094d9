/*
 * Runs the first Wi-Fi registration screen. On API 23 and above it checks whether the app may
 * change system settings. If it may not, it shows an explanatory dialog, and a press on that
 * dialog's button goes through the presenter back to requestAdvancedPermissions, which opens the
 * system page for this app. The Next and Cancel buttons only forward to the presenter, which calls
 * back onStep0Completed, passed on to the wizard, or exitRegistration, which finishes the host
 * activity.
 */
package eu.jaltador.android.wifi.s0

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import eu.jaltador.android.R
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.wifi.MvpBaseRegistrationWifiFragment

import timber.log.Timber

/**
 *View in MVP pattern for registration step 0
 */
class RegistrationWifiStep0Fragment : MvpBaseRegistrationWifiFragment<RegistrationWifiStep0Presenter, Any>(),
        RegistrationWifiStep0Contract.View, MessageDialogFragment.MessageDialogFragmentListener {

    companion object {
        fun newInstance(): RegistrationWifiStep0Fragment {
            return RegistrationWifiStep0Fragment()
        }
    }

    /**
     * Creates the model, gives it and this view to the presenter, then sets the model's
     * back-reference so that model and presenter point at each other.
     */
    override fun createPresenter(): RegistrationWifiStep0Presenter {
        val model = RegistrationWifiStep0Model()
        val presenter = RegistrationWifiStep0Presenter(this, model)
        model.presenter = presenter
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.registration_wifi_s0_fragment_layout, container, false)
        super.setProgress(view, 16)
        val nextButton = view.findViewById<Button>(R.id.btn_next_step)
        val cancelButton = view.findViewById<Button>(R.id.btn_cancel_step)

        // Settings.System.canWrite exists only from API 23, so older versions skip both the check
        // and the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val exerciseWriteSettings: Boolean = Settings.System.canWrite(context)
            Timber.d("Can Write Settings: %s", exerciseWriteSettings)

            if (exerciseWriteSettings) {
                Timber.d("Write Settings is allowed, permission is granted")
            } else {
                Timber.d("Write Settings are not allowed, must request permission")

                // This fragment is the dialog's listener, so its button press arrives in
                // onMessageDialogFragmentButtonPressed. The check runs on every onCreateView, so
                // the dialog shows again each time the view is rebuilt while permission is still
                // missing.
                val messageDialogFragment = MessageDialogFragment.newInstance(resources.getString(R.string.text_advanced_permission_required),
                        resources.getString(R.string.text_advanced_permission_description),
                        resources.getString(R.string.btn_ok))
                // Request code 97 makes the presenter open the write settings screen
                DialogHelper.showDialogFragment(activity, messageDialogFragment, "eu.jaltador.android.TAG_EXPLAIN_ADVANCED_PERMISSION", this, 97)

            }
        }

        // The click handlers decide nothing here; the presenter picks the reaction and calls back
        // into this view.
        nextButton.setOnClickListener { presenter.onButtonNextPressed() }
        cancelButton.setOnClickListener { presenter.onButtonCancelPressed() }
        return view
    }

    /**
     * The null check keeps requireActivity from throwing when the fragment is detached; in that
     * case nothing happens.
     */
    override fun exitRegistration() {
        if(activity != null) {
            requireActivity().finish()
        }
    }

    /**
     * getWizard may return null, and then completing the step has no effect.
     */
    override fun onStep0Completed() {
        val wizard = getWizard()
        wizard?.onStep0Completed()
    }

    /**
     * Only requestCode goes to the presenter; buttonId and data are dropped, so any button of the
     * dialog counts the same.
     */
    override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        Timber.d("onMessagedialogButtonPressed %s", requestCode)
        presenter.onMessageDialogFragmentButtonPressed(requestCode)
    }

    /**
     * Cancelling the dialog only logs, so no permission request is made and the user stays on this
     * step.
     */
    override fun onMessageDialogFragmentCanceled(requestCode: Int) {
        Timber.d("onMessageDialogFragmentCanceled")
    }

    /**
     * The package URI points the write-settings screen at this app; below API 23, or when
     * detached, nothing is opened.
     */
    override fun requestAdvancedPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            if(activity != null) {
                intent.data = Uri.parse("package:${requireActivity().packageName}")
                startActivity(intent)
            }
        }
    }
}
