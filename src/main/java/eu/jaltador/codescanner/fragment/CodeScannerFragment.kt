/*
 * Runs a camera barcode scan and hands the first non-empty code back to the hosting activity as
 * its result. Setup checks the camera permission and either asks for it (sometimes after an
 * explanation dialog) or wires up the WorkflowModel. State changes from that model then start or
 * stop the camera preview, and detected barcodes and errors arrive through its LiveData. Each
 * dialog's button press comes back as an EventBus DialogEvent, matched by the dialog's tag, and
 * most of those paths finish the activity. The EventBus subscription exists only while the
 * fragment is resumed.
 */
package eu.jaltador.codescanner.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.mlkit.common.MlKitException

import eu.jaltador.codescanner.R
import eu.jaltador.codescanner.barcodedetection.BarcodeProcessor
import eu.jaltador.codescanner.camera.CameraSource
import eu.jaltador.codescanner.camera.CameraSourcePreview
import eu.jaltador.codescanner.camera.GraphicOverlay
import eu.jaltador.codescanner.camera.WorkflowModel
import eu.jaltador.codescanner.dialog.MessageDialogFragment
import eu.jaltador.codescanner.dialog.util.DialogUtil
import eu.jaltador.codescanner.view.ScannerBoxView
import eu.jaltador.common.event.DialogEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class CodeScannerFragment : Fragment() {

    private lateinit var box: ScannerBoxView
    private var preview: CameraSourcePreview? = null
    private var graphicOverlay: GraphicOverlay? = null
    /**
     * Created in onCreateView around the overlay. It is released and set to null in onDestroy or
     * when the preview fails to start, after which startCameraPreview returns early.
     */
    private var cameraSource: CameraSource? = null
    private var workflowModel: WorkflowModel? = null
    @Volatile
    private var isDetected: Boolean = false
    /**
     * Last state the state observer acted on. startCameraFlow resets it to NOT_STARTED so that the
     * next DETECTING value counts as a change and starts the preview again.
     */
    private var currentWorkflowState: WorkflowModel.WorkflowState? = null
    /**
     * True while a permission request or explanation is pending, and saved across recreation so a
     * recreated fragment does not fire a second request. It is cleared only when the permission is
     * granted.
     */
    private var isInPermissionFlow: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isInPermissionFlow = savedInstanceState?.getBoolean(STATE_IS_IN_PERMISSION_FLOW) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_IS_IN_PERMISSION_FLOW, isInPermissionFlow)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.code_scanner_fragment_layout, container, false)
        box = view.findViewById(R.id.box_code_scanner)
        box.visibility = View.INVISIBLE
        preview = view.findViewById(R.id.camera_preview)
        graphicOverlay = view.findViewById(R.id.camera_preview_graphic_overlay)
        // The non-null assertion requires the layout to contain the overlay id; without it, this
        // line throws.
        cameraSource = CameraSource(graphicOverlay!!)
        // The camera flow also runs from onResume. setUpWorkflowModel removes earlier observers
        // first, so the repeated calls do not stack callbacks.
        startCameraFlow()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Dialog events posted while the fragment is paused are not delivered here.
        EventBus.getDefault().register(this)
        startCameraFlow()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        // Freezes a live camera and clears the model's results so the next resume starts from a
        // clean state.
        stopCameraPreview()
    }

    @SuppressWarnings("all")
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    private fun startCameraFlow() {
        val cameraPermission = ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)

        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {

            setUpWorkflowModel()
            // Marking the camera frozen before switching to DETECTING matters: startCameraPreview
            // starts only when isCameraLive is false, so the preview restarts even after onPause
            // stopped it.
            workflowModel?.markCameraFrozen()

            currentWorkflowState = WorkflowModel.WorkflowState.NOT_STARTED
            // A new processor is installed on each call and reports into the current workflow
            // model.
            cameraSource?.setFrameProcessor(BarcodeProcessor(workflowModel!!))
            workflowModel?.setWorkflowState(WorkflowModel.WorkflowState.DETECTING)
            return
        }
        // Stops a second request from starting while one is already pending, for example when
        // onResume runs after the system dialog closes.
        if (!isInPermissionFlow) {
            isInPermissionFlow = true
            requestCameraPermission(false)
        }
    }

    @SuppressWarnings("all")
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    private fun requestCameraPermission(fromExplanation: Boolean) {
        Timber.d("requestCameraPermission - fromExplanation: $fromExplanation")
        // Camera permission has not been granted yet. Request it directly.
        if (fromExplanation || !ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.CAMERA
            )
        ) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSION_CAMERA)
        } else {
            MessageDialogFragment.newInstance(
                getString(R.string.title_scan),
                getString(R.string.text_for_scanning_we_need_camera),
                getString(R.string.btn_ok), null, null
            ).also {
                DialogUtil.showDialogFragment(
                    this,
                    it,
                    TAG_PERMISSION_EXPLANATION
                )
            }

        }
    }

    @SuppressWarnings("all")
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results for other request codes go to the default handling.
        if (requestCode != REQUEST_CODE_PERMISSION_CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        // An empty grantResults, which happens when the request is interrupted, counts as a
        // denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Timber.d("onRequestPermissionsResult - we got the permission!")
            isInPermissionFlow = false
            startCameraFlow()
            return
        }

        // On denial this dialog is shown, and any event from it finishes the activity.
        MessageDialogFragment.newInstance(
            getString(R.string.title_scan),
            getString(R.string.err_without_permission_unable_to_scan),
            getString(R.string.btn_ok)
        ).also {
            DialogUtil.showDialogFragment(
                this,
                it,
                TAG_UNABLE_TO_SCAN_WITHOUT_PERMISSION
            )
        }
    }


    /**
     * Tags are checked in order and the first match returns. The loading dialog only reacts to
     * cancellation, while the other dialogs react to any event.
     */
    @Subscribe
    fun onMessageDialogFragmentEvent(event: DialogEvent) {
        Timber.d("onMessageDialogFragmentEvent: $event")

        if (event.isFor(TAG_UNABLE_TO_SCAN_WITHOUT_PERMISSION)) {
            requireActivity().finish()
            return
        }

        if (event.isFor(TAG_PERMISSION_EXPLANATION)) {
            if (event.isForAction(DialogEvent.BUTTON_POSITIVE)) {
                requestCameraPermission(true)
            } else {
                requireActivity().finish()
            }
            return
        }

        if (event.isFor(TAG_LOADING, DialogEvent.DIALOG_CANCELLED)) {
            activity?.let {
                requireActivity().finish()
            }
            return
        }

        if (event.isFor(TAG_SCANNER_FAILURE)) {
            requireActivity().finish()
            return
        }

        // Only detection errors offer retry, and those keep the camera source. A failed preview
        // start releases the source and uses the no-retry tag instead.
        if (event.isFor(TAG_SCANNER_FAILURE_OFFER_RETRY)) {
            if (event.isForAction(DialogEvent.BUTTON_POSITIVE)) {
                startCameraFlow()
            } else {
                requireActivity().finish()
            }
            return
        }

        if (event.isFor(TAG_PROMPT_FOR_MANUAL_ENTRY)) {
            startManualEntry()
            return
        }
    }

    private fun startManualEntry() {
        Timber.d("startManualEntry")
        requireActivity().finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting the field to null after release keeps a later call from using the released
        // source.
        cameraSource?.let {
            it.release()
            cameraSource = null
        }
    }

    private fun startCameraPreview() {
        // Either reference may be missing, for example after a failed start nulled the camera
        // source; in that case nothing happens.
        val thisWorkflowModel = this.workflowModel ?: return
        val thisCameraSource = this.cameraSource ?: return
        // Both DETECTING and CONFIRMING lead here, and this check keeps the second of them from
        // starting the preview twice.
        if (!thisWorkflowModel.isCameraLive) {
            try {
                // If start throws, the source is released and nulled so later starts return early.
                // The failure dialog offers no retry, and its event finishes the activity.
                thisWorkflowModel.markCameraLive()
                preview?.start(thisCameraSource)
                // The scanner box, hidden in onCreateView, becomes visible only after the preview
                // has started.
                box.visibility = View.VISIBLE
            } catch (t: Throwable) {
                Timber.e(t, getString(R.string.err_failed_to_start_the_qr_scanner))
                thisCameraSource.release()
                cameraSource = null
                showScannerFailedMessage(
                    getString(R.string.err_failed_to_start_the_qr_scanner),
                    t,
                    false
                )
            }
        }
    }

    /**
     * With allowRetry true the dialog shows Retry and Cancel under the retry tag. With false it
     * shows only OK under the failure tag, whose event finishes the activity.
     */
    private fun showScannerFailedMessage(message: String, t: Throwable, allowRetry: Boolean) {
        val actionButtonCaption = getString(
            if (allowRetry)
                R.string.btn_retry
            else
                R.string.btn_ok
        )
        val cancelButtonCaption = if (allowRetry) getString(R.string.btn_cancel) else null

        MessageDialogFragment.newInstance(
            getString(R.string.title_scan),
            message,
            actionButtonCaption,
            cancelButtonCaption,
            null
        ).also {
            DialogUtil.showDialogFragment(
                this,
                it,
                if (allowRetry) TAG_SCANNER_FAILURE_OFFER_RETRY else TAG_SCANNER_FAILURE
            )
        }

    }

    private fun stopCameraPreview() {
        val thisWorkflowModel = this.workflowModel ?: return

        // The preview is stopped only when live, but the results are always cleared.
        if (thisWorkflowModel.isCameraLive) {
            thisWorkflowModel.markCameraFrozen()
            preview?.stop()
        }
        thisWorkflowModel.clearResults()
    }

    private fun setUpWorkflowModel() {
        // The ViewModel is scoped to this fragment, so repeated calls return the same instance.
        // The old observers are removed before new ones are attached so that each value triggers
        // only one callback.
        workflowModel = ViewModelProviders.of(this).get(WorkflowModel::class.java)
        workflowModel?.workflowState?.removeObservers(viewLifecycleOwner)
        workflowModel?.detectedBarcode?.removeObservers(viewLifecycleOwner)
        workflowModel?.barcodeDetectionError?.removeObservers(viewLifecycleOwner)
        setupWorkflowStateObserver()
        setupDetectorCallbackHandler()
        setupDetectorErrorHandler()
    }

    private fun setupDetectorErrorHandler() {
        // A detection error stops the preview. An MlKitException gets a dialog with retry, and any
        // other exception gets the no-retry dialog.
        workflowModel?.barcodeDetectionError?.observe(viewLifecycleOwner) {
            it?.let { exception ->
                if (isDetected) {
                    return@observe
                }
                Timber.e(exception, "Barcode detection error.")
                stopCameraPreview()
                if (exception is MlKitException) {
                    showScannerFailedMessage(
                        getString(R.string.err_code_detection_failed),
                        exception,
                        true
                    )
                } else {
                    showScannerFailedMessage(
                        getString(R.string.err_code_detection_failed),
                        exception,
                        false
                    )
                }
            }
        }
    }

    private fun setupDetectorCallbackHandler() {
        // A null or empty displayValue is ignored and scanning continues. Otherwise the preview
        // stops and the code is returned.
        workflowModel?.detectedBarcode?.observe(viewLifecycleOwner) {
            it?.let { barcode ->

                if (!TextUtils.isEmpty(barcode.displayValue)) {
                    Timber.d("Barcode detected: ${barcode.displayValue}")
                    stopCameraPreview()
                    // The isEmpty check above guarantees that displayValue is non-null here.
                    onCodeReceived(barcode.displayValue!!)
                }
            }
        }
    }

    private fun setupWorkflowStateObserver() {
        workflowModel!!.workflowState.observe(viewLifecycleOwner) {
            it?.let {
                // A value equal to the last handled state is ignored, so a repeated emission does
                // not restart or stop the camera again.
                if (currentWorkflowState != it) {
                    currentWorkflowState = it
                    Timber.d("Current workflow state: ${currentWorkflowState!!.name}")
                    // DETECTING and CONFIRMING need the live preview. SEARCHING, DETECTED and
                    // SEARCHED freeze it, and any other state is left alone.
                    when (currentWorkflowState as WorkflowModel.WorkflowState) {
                        WorkflowModel.WorkflowState.DETECTING -> startCameraPreview()
                        WorkflowModel.WorkflowState.CONFIRMING -> startCameraPreview()
                        WorkflowModel.WorkflowState.SEARCHING -> stopCameraPreview()
                        WorkflowModel.WorkflowState.DETECTED -> stopCameraPreview()
                        WorkflowModel.WorkflowState.SEARCHED -> stopCameraPreview()
                        else -> {
                            // no op
                        }
                    }
                }
            }
        }
    }

    private fun onCodeReceived(code: String) {
        // A detached fragment has no activity to receive the result, so the code is dropped.
        if (activity == null) {
            return
        }

        Timber.d("onCodeReceived - Code found: $code")

        finishScanningAndReturnResults(code)
    }

    private fun finishScanningAndReturnResults(result: String) {
        // An empty result is logged and not returned, and the activity stays open.
        if (TextUtils.isEmpty(result)) {
            Timber.e("finishScanningAndReturnResults: Invalid empty code")
            return
        }

        Timber.d("finishScanningAndReturnResults: $result")
        val resultIntent = Intent()
        // The caller reads the scanned text from this extra on a RESULT_OK result.
        resultIntent.putExtra("eu.jaltador.codescanner.EXTRA_SCAN_RESULT", result)
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        requireActivity().finish()
    }


    companion object {

        /**
         * Request code checked in onRequestPermissionsResult to recognise the camera request.
         */
        private const val REQUEST_CODE_PERMISSION_CAMERA = 0

        /**
         * Bundle key for isInPermissionFlow, written in onSaveInstanceState and read in onCreate.
         */
        private const val STATE_IS_IN_PERMISSION_FLOW = "eu.jaltador.codescanner.STATE_IS_IN_PERMISSION_FLOW"

        /**
         * Dialog tags sent to DialogUtil, which onMessageDialogFragmentEvent then matches against
         * incoming events.
         */
        private const val TAG_PERMISSION_EXPLANATION = "eu.jaltador.codescanner.TAG_PERMISSION_EXPLANATION"
        private const val TAG_UNABLE_TO_SCAN_WITHOUT_PERMISSION = "eu.jaltador.codescanner.TAG_UNABLE_TO_SCAN_WITHOUT_PERMISSION"

        private const val TAG_LOADING = "eu.jaltador.codescanner.TAG_LOADING"
        private const val TAG_SCANNER_FAILURE = "eu.jaltador.codescanner.TAG_SCANNER_FAILURE"
        private const val TAG_SCANNER_FAILURE_OFFER_RETRY = "eu.jaltador.codescanner.TAG_SCANNER_FAILURE_OFFER_RETRY"
        private const val TAG_PROMPT_FOR_MANUAL_ENTRY = "eu.jaltador.codescanner.TAG_PROMPT_FOR_MANUAL_ENTRY"

        fun newInstance() = CodeScannerFragment()

    }
}
