/*
 * Runs the multi-step Wi-Fi pump registration wizard in one container, where each step fragment (0
 * to 5) goes onto the back stack under its own transaction name and fragment tag. Step fragments
 * report completion through the RegistrationWifiWizard callbacks, which this activity forwards to
 * the presenter. The presenter receives this activity as its view in createPresenter and requests
 * steps, dialogs, toasts and the final hand-off to MainActivity through the view methods here.
 * Scanner results, message-dialog buttons and cancellations also go to the presenter. The activity
 * is registered on the default EventBus from onStart until onDestroy.
 */
package eu.jaltador.android.wifi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import eu.jaltador.android.R
import eu.jaltador.android.activity.BaseMvpActivity
import eu.jaltador.android.activity.ScannerActivity
import eu.jaltador.android.data.RegistrationWifiWizard
import eu.jaltador.android.di.provideControllerStorage
import eu.jaltador.android.di.provideGetExpansionUsecase
import eu.jaltador.android.di.providePumpUsecase
import eu.jaltador.android.di.provideSetConfigurationUsecase
import eu.jaltador.android.di.provideWifiRegistrationStateStorage
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.fragment.ProgressDialogFragment
import eu.jaltador.android.main.MainActivity
import eu.jaltador.android.pairing.wifi.autodetect.AutodetectWifiControllerFragment
import eu.jaltador.android.service.FirebaseListenerService
import eu.jaltador.android.util.AnalyticsUtil
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.util.WiFiControllerSaver
import eu.jaltador.android.wifi.s0.RegistrationWifiStep0Fragment
import eu.jaltador.android.wifi.s1.RegistrationWifiStep1Fragment
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.wifi.WifiPumpModel
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * RegistrationWifiActivity is an activity which handles the Wifi pump registration procedure.
 *
 * Each registration step is added into the backstack with its own transaction name and fragment tag
 * (STEP_0 - STEP_5), allowing either to find the step fragment with the same tag inside
 * supportFragmentManager or to pop the backstack to make the step fragment visible again.
 */
class RegistrationWifiActivity :
    BaseMvpActivity<RegistrationWifiPresenter, RegistrationWifiState>(),
    RegistrationWifiContract.View,
    RegistrationWifiWizard, MessageDialogFragment.MessageDialogFragmentListener {

    companion object {

        /**
         * Builds an explicit intent with no extras. Starting it begins the registration flow.
         */
        fun getIntent(context: Context?): Intent {
            return Intent(context, RegistrationWifiActivity::class.java)
        }

        /**
         * Sent with the resume dialog so that the button press coming back through
         * onMessageDialogFragmentButtonPressed can be matched. Unlike the private codes below, it
         * is visible outside the class.
         */
        const val REQUEST_CODE_REGISTRATION_CONTINUE = 0

        /**
         * Marks the permission-required dialog shown from onRequestPermissionsResult, so its
         * button events reach the presenter under this code.
         */
        const val REQUEST_CODE_PERMISSION_LOCATION = 2

        private const val REQUEST_CODE_SAVE_CONTROLLER = 0

        private const val REQUEST_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG = 1

        /** Steps Fragments tags and backstack transaction names */

        private const val TRANSACTION_TO_STEP_0 =
            "eu.jaltador.android.TRANSACTION_TO_STEP_0"
        private const val TRANSACTION_TO_STEP_1 =
            "eu.jaltador.android.TRANSACTION_TO_STEP_1"
        private const val TRANSACTION_TO_STEP_2 =
            "eu.jaltador.android.TRANSACTION_TO_STEP_2"
        private const val TRANSACTION_TO_STEP_3 =
            "eu.jaltador.android.TRANSACTION_TO_STEP_3"
        private const val TRANSACTION_TO_STEP_4 =
            "eu.jaltador.android.TRANSACTION_TO_STEP_4"
        private const val TRANSACTION_TO_STEP_5 =
            "eu.jaltador.android.TRANSACTION_TO_STEP_5"

        private const val FRAGMENT_TAG_STEP_0 =
            "eu.jaltador.android.FRAGMENT_TAG_STEP_0"
        private const val FRAGMENT_TAG_STEP_1 =
            "eu.jaltador.android.FRAGMENT_TAG_STEP_1"
        private const val FRAGMENT_TAG_STEP_2 =
            "eu.jaltador.android.FRAGMENT_TAG_STEP_2"
        private const val FRAGMENT_TAG_STEP_3 =
            "eu.jaltador.android.FRAGMENT_TAG_STEP_3"
        private const val FRAGMENT_TAG_STEP_4 =
            "eu.jaltador.android.FRAGMENT_TAG_STEP_4"
        private const val FRAGMENT_TAG_STEP_5 =
            "eu.jaltador.android.FRAGMENT_TAG_STEP_5"

        /**
         * Shared by showSaveControllerProgressDialog and dismissProgress, because dismissing finds
         * the dialog by this tag.
         */
        private const val TAG_PROGRESS = "eu.jaltador.android.TAG_PROGRESS"
        /**
         * Used by both the resume dialog and the permission dialog, so only the request code tells
         * the presenter which of the two was answered.
         */
        private const val TAG_REGISTRATION_CONTINUE =
            "eu.jaltador.android.TAG_REGISTRATION_CONTINUE"

        /**
         * Shared by the two attached-device dialogs, so dismissCheckingExtensionsDialog closes
         * whichever of them is showing.
         */
        private const val TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG =
            "eu.jaltador.android.TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG"
    }


    var resultLauncher: ActivityResultLauncher<Intent>

    /**
     * The Activity Result API requires registerForActivityResult to be called before the activity
     * is started, so it is done in the initializer. Every result goes to the presenter unchanged,
     * including results from the scanner launched by startScanner.
     */
    init {
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                presenter.onActivityResult(result)
            }
    }


    /**
     * Inits the presenter for this Activity
     **/
    override fun createPresenter(): RegistrationWifiPresenter {
        // The model and presenter reference each other, so the model is built first and only
        // linked to its presenter after the presenter exists.
        val model = RegistrationWifiModel(
            providePumpUsecase(),
            provideSetConfigurationUsecase(),
            provideGetExpansionUsecase(),
            provideWifiRegistrationStateStorage(),
            provideControllerStorage()
        )

        val presenter = RegistrationWifiPresenter(
            this,
            model,
            provideWifiRegistrationStateStorage(),
            WiFiControllerSaver(applicationContext)
        )

        // Closes the two-way link: the presenter got the model in its constructor, and the model
        // gets the presenter here.
        model.setPresenter(presenter)

        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.registration_wifi_activity_layout)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The presenter is asked to start only on first creation. After recreation the fragment
        // manager restores the step fragments and their back stack by itself.
        if (savedInstanceState == null) {
            presenter.startUpdatePumpList()
        }

        // Runs on every creation, recreation included, so a permission revoked while the activity
        // was gone is asked for again.
        checkPermissions()
    }

    /**
     * Checks five location, network and settings permissions and requests all of them together if
     * any one is missing.
     */
    private fun checkPermissions() {
        val permissionCoarse = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val permissionFine =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val permissionChangeNetworkState = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CHANGE_NETWORK_STATE
        )
        val permissionWriteSettings =
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS)
        val permissionAccessWifiState =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)

        // -1 is PackageManager.PERMISSION_DENIED. For example, if both location permissions are
        // granted but WRITE_SETTINGS is denied, the condition is true and all five are requested
        // again.
        if (permissionFine == -1 || permissionCoarse == -1 || permissionChangeNetworkState == -1 || permissionWriteSettings == -1 || permissionAccessWifiState == -1) {
            // Runtime permission requests exist only from API 23. Below that, nothing is
            // requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermission()
            }
        }
    }

    /**
     * This also implements a contract method, so callers other than checkPermissions can trigger
     * the same request.
     */
    override fun requestPermission() {


        // The request code 99 is the one onRequestPermissionsResult filters on. The array order
        // matters there because only the first entry, coarse location, is inspected.
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE
            ), 99
        )
    }

    override fun onStart() {
        super.onStart()

        // onStart can run many times per instance, but unregistering happens only in onDestroy.
        // EventBus throws when the same subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    /**
     * Continue is the positive button and New is the negative one. The answer reaches the
     * presenter tagged with REQUEST_CODE_REGISTRATION_CONTINUE.
     */
    override fun showAskResumeDialog() {
        DialogHelper.showDialogFragment(
            this,
            MessageDialogFragment.newInstance(
                getString(R.string.title_continue_with_setup),
                getString(R.string.text_would_you_like_to_continue_setup),
                getString(R.string.btn_continue),
                getString(R.string.btn_new),
                null
            ),
            TAG_REGISTRATION_CONTINUE,
            null,
            REQUEST_CODE_REGISTRATION_CONTINUE
        )
    }

    /**
     * Unlike the other steps, this is not an override. startNewRegistration calls it with
     * tryBackStack false.
     */
    fun showRegistrationStep0(tryBackStack: Boolean) {
        showRegistrationStep(
            TRANSACTION_TO_STEP_0,
            FRAGMENT_TAG_STEP_0,
            tryBackStack
        ) {
            RegistrationWifiStep0Fragment.newInstance()
        }
    }

    override fun showRegistrationStep1(tryBackStack: Boolean) {
        showRegistrationStep(
            TRANSACTION_TO_STEP_1,
            FRAGMENT_TAG_STEP_1,
            tryBackStack
        ) {
            RegistrationWifiStep1Fragment.newInstance()
        }
    }

    /**
     * A named factory object is passed instead of a lambda. It is invoked only when no step-2
     * fragment exists yet.
     */
    override fun showRegistrationStep2(tryBackStack: Boolean, softAp: Boolean) {
        showRegistrationStep(
            TRANSACTION_TO_STEP_2,
            FRAGMENT_TAG_STEP_2,
            tryBackStack,
            RegistrationWifiActivityShowRegistrationStep2Closure(softAp, this)
        )
    }

    override fun showRegistrationStep3(
        tryBackStack: Boolean,
        ssid: String?,
        password: String?,
        networkPrefix: String?,
        isSoftAp: Boolean
    ) {
        // The three string arguments are unwrapped with !! when the factory object is built,
        // before showRegistrationStep looks for an existing fragment. A null ssid, password or
        // networkPrefix therefore throws even if step 3 is already on the back stack.
        showRegistrationStep(
            TRANSACTION_TO_STEP_3,
            FRAGMENT_TAG_STEP_3,
            tryBackStack,
            RegistrationWifiActivityShowRegistrationStep3Closure(networkPrefix!!, this, ssid!!, password!!)
        )
    }

    override fun showRegistrationStep4(tryBackStack: Boolean) {
        showRegistrationStep(
            TRANSACTION_TO_STEP_4,
            FRAGMENT_TAG_STEP_4,
            tryBackStack
        ) {
            // getController() is read only when the factory runs, that is, when no step-4 fragment
            // exists. At that moment the presenter must hold a non-null controller.
            AutodetectWifiControllerFragment.newInstance(getController()!!)
        }
    }

    override fun showRegistrationStep5(tryBackStack: Boolean, pumpAutodetected: Boolean) {
        showRegistrationStep(
            TRANSACTION_TO_STEP_5,
            FRAGMENT_TAG_STEP_5,
            tryBackStack,
            RegistrationWifiActivityShowRegistrationStep5Closure(pumpAutodetected)
        )
    }

    /**
     * Chooses one of three cases. If the tagged fragment exists, tryBackstack is true and the
     * stack is not empty, it pops back to that step. If the fragment exists otherwise, it does
     * nothing. If the fragment is missing, it builds one and pushes it. For example, with steps 0
     * to 3 stacked, showRegistrationStep1(true) pops steps 3 and 2 so step 1 is visible again,
     * while showRegistrationStep1(false) leaves everything unchanged.
     */
    private fun showRegistrationStep(
        transactionTag: String,
        fragmentTag: String, tryBackstack: Boolean, fragmentFactory: () -> Fragment
    ) {
        Timber.e("SHOW REGISTRATION STEP fragmentTag=%s transactionTag=%s", fragmentTag, transactionTag)
        val fragmentManager = supportFragmentManager

        var fragment = fragmentManager.findFragmentByTag(fragmentTag)
        if (fragment != null && tryBackstack && fragmentManager.backStackEntryCount != 0) {
            try {
                // Flag 0, not POP_BACK_STACK_INCLUSIVE, keeps the named entry itself on the stack.
                // The pop is queued rather than run at once, and it throws IllegalStateException
                // after onSaveInstanceState. That case is only logged, so the step is not shown.
                fragmentManager.popBackStack(transactionTag, 0)
            } catch (e: IllegalStateException) {
                //We might get IllegalStateException here if the state was saved
                Timber.w(
                    e,
                    "showRegistrationStep, fragmentTag=%s transactonTag=%s tryBackstack: true",
                    fragmentTag,
                    transactionTag
                )
            }
        } else if (fragment != null) {
            return
        } else {
            // The factory is invoked only in this branch, so nothing inside the lambdas runs when
            // an existing fragment is reused.
            fragment = fragmentFactory()

            // replace swaps out the current step's fragment, and naming the back-stack entry after
            // the step is what later lets popBackStack(transactionTag, 0) find it.
            // commitAllowingStateLoss does not throw after state is saved, but a transaction
            // committed then may not survive a restore.
            fragmentManager.beginTransaction()
                .replace(R.id.registration_wifi_container_fragment, fragment, fragmentTag)
                .addToBackStack(transactionTag)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Only the step-1 fragment receives scan results. If it is not in the fragment manager, the
     * result is dropped with a warning.
     */
    override fun onHandleQrScanResult(intentResult: String?) {
        Timber.d("handleQrScanResult (activity) - intentResult: %s", intentResult)
        // Forward the scanned info to the registered child fragment
        val taggedFragment: RegistrationWifiStep1Fragment? =
            supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_STEP_1) as RegistrationWifiStep1Fragment?
        taggedFragment?.onHandleQrScanResult(intentResult)
            ?: Timber.w("handleQrScanResult: Can't forward the result, no target fragment!")
    }

    //RegistrationWifiWizard

    override fun onStep0Completed() {
        presenter.onStep0Completed()
    }

    override fun onStep1Completed(productType: String?, pumpHWType: Int) {
        presenter.onStep1Completed(productType, pumpHWType)
    }

    override fun onStep2Completed(isSoftAP: Boolean, ssid: String?, password: String?, networkPrefix: String?) {
        // Closes any dialog held under this tag before the presenter moves on from step 2.
        DialogHelper.dismissDialogFragment(this, "eu.jaltador.android.WIFI__DIALOG")
        presenter.onStep2Completed(isSoftAP, ssid, password, networkPrefix)
    }

    override fun onStep3Completed(pairing: Pairing) {
        presenter.onStep3Completed(pairing)
    }

    override fun onStep4Completed(pumpAutodetected: Boolean) {
        presenter.onStep4Completed(pumpAutodetected)
    }

    override fun onStep5Completed(
        pump: WifiPumpModel?,
        description: String?,
        conf: Conf?,
        setup: Setup?,
        manufacturerId: String?,
        modelId: String?,
        hasPumpChanged: Boolean
    ) {
        presenter.onStep5Completed(
            pump,
            description, conf, setup, manufacturerId, modelId, hasPumpChanged
        )


        // The analytics event is sent after the presenter has been given the step-5 data.
        AnalyticsUtil.onWiFiRegistrationFinished(this)
    }


    // RegistrationWifiContract

    override fun showSaveControllerProgressDialog() {
        // Shown under TAG_PROGRESS so dismissProgress can close it.
        DialogHelper.showProgressDialogFragment(
            this,
            getString(R.string.text_please_wait),
            false,
            TAG_PROGRESS,
            null,
            REQUEST_CODE_SAVE_CONTROLLER
        )
    }

    override fun showControllerSavingFailed() {
        Toast.makeText(
            applicationContext,
            getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG
        )
            .show()
    }

    /**
     * Reports RESULT_OK in both branches.
     */
    override fun startMainActivity(
        newDevice: ArrayList<Commandable>?,
        prefsArray: ArrayList<Conf>?
    ) {
        val intent = MainActivity.getIntent(
            this,
            newDevice,
            prefsArray
        )
        setResult(Activity.RESULT_OK)
        // callingActivity is set only when this activity was started for a result. When
        // MainActivity is the caller, finishing returns to it, and the built intent is launched
        // only in the else branch.
        if (callingActivity?.className == MainActivity::class.java.name)
            finish()
        else {
            startActivity(intent)
            finish()
        }
    }

    override fun getController(): Controller? = presenter.controller

    /**
     * Passing false means an existing step-0 fragment is kept as it is, not popped back to.
     */
    override fun startNewRegistration() {
        AnalyticsUtil.onWiFiRegistrationStarted(this)
        showRegistrationStep0(false)
    }

    override fun onMessageDialogFragmentButtonPressed(
        requestCode: Int,
        buttonId: Int,
        data: Bundle?
    ) {
        presenter.onMessageDialogFragmentButtonPressed(requestCode, buttonId, data)
    }

    override fun onMessageDialogFragmentCanceled(requestCode: Int) {
        presenter.onMessageDialogFragmentCancelled(requestCode)
    }


    /**
     * Only request code 99 is handled. If the request was interrupted and grantResults is empty,
     * or if the first result, coarse location, was not granted, coarse location is checked again
     * directly. If it is still denied, a dialog asks the user to enable it. For example, if coarse
     * location is granted but WRITE_SETTINGS is denied, no dialog appears.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 99) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    DialogHelper.showDialogFragment(
                        this,
                        MessageDialogFragment.newInstance(
                            getString(R.string.title_permission_required),
                            getString(R.string.text_please_enable_location_permissions),
                            getString(R.string.btn_ok),
                            getString(R.string.btn_cancel),
                            null
                        ),
                        TAG_REGISTRATION_CONTINUE,
                        null,
                        REQUEST_CODE_PERMISSION_LOCATION
                    )
                }
            }
        }
    }


    /**
     * Leaving the body empty means the system back button neither pops steps nor finishes the
     * activity. returnToAutodetect uses the inherited handling instead.
     */
    override fun onBackPressed() {
        // Back presses are ignored during the registration
    }

    fun returnToAutodetect(){
        val fm = this.supportFragmentManager
        val stateSaved = fm.isStateSaved


        // If state is not saved, one back-stack entry is popped at once, and the inherited back
        // handling runs only if there was nothing to pop. If state is saved, popping is skipped
        // because it would throw. On API 26 and above the inherited handling runs directly, and on
        // API 25 and below nothing happens. Short-circuiting ensures popBackStackImmediate is
        // called only when state is not saved.
        if ((!stateSaved || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) &&
                (stateSaved || !fm.popBackStackImmediate())) {
            super.onBackPressed()
        }
    }

    override fun registerPushToken() {
        // This activity is passed as the context for the token registration.
        FirebaseListenerService.registerTokenForControllers(this)
    }

    override fun dismissProgress() {

        DialogHelper.dismissDialogFragment(this, TAG_PROGRESS)

    }

    override fun showRegistrationSuccessfulMessage() {
        Toast.makeText(
            this,
            getString(R.string.text_new_controller_added_successfully),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The dialog cannot be cancelled, so it stays until dismissCheckingExtensionsDialog removes it
     * by tag.
     */
    override fun displayRequestingAttachedDevicesDialog() {
        val dialog = ProgressDialogFragment.newInstance(
            getString(R.string.text_requesting_attached_devices),
            getString(R.string.text_this_may_take_minute)
        )

        dialog.isCancelable = false
        DialogHelper.showDialogFragment(
            this,
            dialog,
            TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG,
            null,
            REQUEST_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG
        )
    }

    override fun dismissCheckingExtensionsDialog() {
        DialogHelper.dismissDialogFragment(
            this,
            TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG
        )
    }

    /**
     * The title is the same as in the requesting dialog but the message differs. Both use one tag
     * and request code, so either is closed by dismissCheckingExtensionsDialog.
     */
    override fun displayExtensionsDialog() {
        val dialog = ProgressDialogFragment.newInstance(
            getString(R.string.text_requesting_attached_devices),
            getString(R.string.text_expansions_found)
        )
        dialog.isCancelable = false
        DialogHelper.showDialogFragment(
            this,
            dialog,
            TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG,
            null,
            REQUEST_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG
        )
    }

    override fun showSetConfigurationFailedMessage() {
        Toast.makeText(
            this,
            getString(R.string.err_failed_to_update_controller_pump),
            Toast.LENGTH_LONG
        ).show()
    }

    fun startScanner() {
        // The scan result comes back through resultLauncher to presenter.onActivityResult, not
        // directly to onHandleQrScanResult.
        resultLauncher.launch(Intent(this, ScannerActivity::class.java))
    }
}
