package eu.jaltador.codescanner.barcodedetection

import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

import eu.jaltador.codescanner.camera.WorkflowModel

import timber.log.Timber

/**
 * Detects QR codes in the camera frames with ML Kit's barcode scanner and reports the first code found,
 * or the detection error, to the [WorkflowModel].
 */
class BarcodeProcessor(private val workflowModel: WorkflowModel) {

    private val scanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
    )

    /** A frame is being detected: the frames that come meanwhile are dropped. */
    private var isProcessing = false

    fun process(image: InputImage) {
        // Only one frame is with the scanner at a time; the complete listener clears the flag
        // after success or failure.
        if (isProcessing) {
            return
        }
        isProcessing = true
        // The listeners run on the main thread
        scanner.process(image)
            .addOnSuccessListener { barcodes ->
                barcodes.firstOrNull()?.let { barcode ->
                    Timber.d("Barcode found: ${barcode.displayValue}")
                    // The state is set before the barcode, so an observer of the barcode already
                    // sees DETECTED. An empty result changes nothing.
                    workflowModel.setWorkflowState(WorkflowModel.WorkflowState.DETECTED)
                    workflowModel.detectedBarcode.value = barcode
                }
            }
            .addOnFailureListener { workflowModel.barcodeDetectionError.value = it }
            .addOnCompleteListener { isProcessing = false }
    }

    fun stop() {
        // CameraSource calls this when it replaces or releases the processor; the processor is not
        // used again afterwards.
        scanner.close()
    }
}
