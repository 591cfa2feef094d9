package eu.jaltador.codescanner.camera

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.mlkit.vision.barcode.Barcode

/**
 * State of the scanning workflow shared by the scanner screen and the barcode processor: the workflow
 * state, the barcode detected and the detection error, and whether the camera is live.
 */
class WorkflowModel(application: Application) : AndroidViewModel(application) {

    val workflowState = MutableLiveData<WorkflowState>()
    val detectedBarcode = MutableLiveData<Barcode?>()
    val barcodeDetectionError = MutableLiveData<Exception?>()

    /**
     * A plain flag, not LiveData: nothing is notified when it changes.
     */
    var isCameraLive = false
        private set

    enum class WorkflowState {
        NOT_STARTED,
        DETECTING,
        DETECTED,
        CONFIRMING,
        SEARCHING,
        SEARCHED
    }

    /**
     * LiveData.setValue, so this must be called on the main thread.
     */
    fun setWorkflowState(workflowState: WorkflowState) {
        this.workflowState.value = workflowState
    }

    fun markCameraLive() {
        isCameraLive = true
    }

    fun markCameraFrozen() {
        isCameraLive = false
    }

    /**
     * Observers then receive null and must handle it; the workflow state is left as it is.
     */
    fun clearResults() {
        detectedBarcode.value = null
        barcodeDetectionError.value = null
    }
}
