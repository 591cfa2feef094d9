/*
 * Opens the lowest-numbered back camera and sets continuous focus when supported, plus the NV21
 * preview format. It turns the preview to match the screen and forwards each preview frame,
 * wrapped as an ML Kit InputImage, to the processor given to setFrameProcessor. start does nothing
 * while a camera is open. stop closes the camera but keeps the processor, and release also stops
 * and drops the processor. start sets previewSize, which onFrame reads to size each frame and the
 * preview view reads to lay out its surface.
 */
package eu.jaltador.codescanner.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager

import com.google.mlkit.vision.common.InputImage

import eu.jaltador.codescanner.barcodedetection.BarcodeProcessor

import java.io.IOException

import timber.log.Timber

/**
 * The back camera (android.hardware.Camera): shows its preview on a surface and hands each preview
 * frame to the frame processor.
 */
@Suppress("DEPRECATION")
class CameraSource(private val graphicOverlay: GraphicOverlay) {

    private var camera: Camera? = null
    private var frameProcessor: BarcodeProcessor? = null
    private var rotationDegrees = 0

    /** Size of the frames as the camera gives them (landscape). */
    var previewSize: Camera.Size? = null
        private set

    @Throws(IOException::class)
    fun start(surfaceHolder: SurfaceHolder) {
        if (camera != null) {
            return
        }
        // Camera ids run from 0 to getNumberOfCameras() - 1, and the first one facing back is
        // used; if none does, start throws IOException.
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull {
            cameraInfo(it).facing == Camera.CameraInfo.CAMERA_FACING_BACK
        } ?: throw IOException("Could not find the back camera")

        val camera = Camera.open(cameraId)
        try {
            val parameters = camera.parameters
            if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            // NV21 must match the format that onFrame declares to InputImage, or the bytes would
            // be read wrongly.
            parameters.previewFormat = ImageFormat.NV21
            camera.parameters = parameters
            previewSize = parameters.previewSize

            rotationDegrees = rotationDegrees(cameraId)
            camera.setDisplayOrientation(rotationDegrees)
            camera.setPreviewDisplay(surfaceHolder)
            // Frames come on the thread that opened the camera (the main thread)
            camera.setPreviewCallback { data, _ -> onFrame(data) }
            camera.startPreview()
        } catch (e: Exception) {
            camera.setPreviewCallback(null)
            camera.release()
            throw e
        }
        this.camera = camera
        Timber.d("Camera started, preview ${previewSize?.width}x${previewSize?.height}, rotation $rotationDegrees")
    }

    fun stop() {
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
            camera = null
        }
    }

    fun release() {
        stop()
        frameProcessor?.stop()
        frameProcessor = null
    }

    fun setFrameProcessor(processor: BarcodeProcessor) {
        // A processor being replaced is stopped first, which closes its scanner.
        frameProcessor?.stop()
        frameProcessor = processor
    }

    private fun onFrame(data: ByteArray) {
        // Frames that arrive while previewSize is unknown are dropped.
        val size = previewSize ?: return
        frameProcessor?.process(
            InputImage.fromByteArray(data, size.width, size.height, rotationDegrees, InputImage.IMAGE_FORMAT_NV21)
        )
    }

    private fun cameraInfo(cameraId: Int) = Camera.CameraInfo().also { Camera.getCameraInfo(cameraId, it) }

    /** How far the back camera's frames are turned from the screen's orientation. */
    private fun rotationDegrees(cameraId: Int): Int {
        val windowManager = graphicOverlay.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayDegrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Example: a sensor orientation of 90 with the screen at 270 gives (90 - 270 + 360) % 360
        // = 180. Adding 360 keeps the value non-negative before the modulo.
        return (cameraInfo(cameraId).orientation - displayDegrees + 360) % 360
    }
}
