/*
 * Hosts a SurfaceView and starts the CameraSource on its holder only when a start request and a
 * live surface are both present. Whichever of start or surfaceCreated comes second runs
 * startIfReady. stop clears the request and stops the camera, and the surface flag follows the
 * SurfaceHolder callbacks. onLayout sizes the surface to cover the whole view at the preview's
 * aspect ratio, centred, so the overflow falls outside the view's bounds.
 */
package eu.jaltador.codescanner.camera

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

import java.io.IOException

import timber.log.Timber

/**
 * Shows the camera preview on a surface: the camera starts once both [start] was called and the
 * surface exists.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var cameraSource: CameraSource? = null
    private var startRequested = false
    private var surfaceAvailable = false

    init {
        surfaceView.holder.addCallback(SurfaceCallback())
        addView(surfaceView)
    }

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource) {
        this.cameraSource = cameraSource
        startRequested = true
        // If the surface does not exist yet, the camera starts later from surfaceCreated.
        startIfReady()
    }

    fun stop() {
        cameraSource?.stop()
        cameraSource = null
        startRequested = false
    }

    @Throws(IOException::class)
    private fun startIfReady() {
        if (startRequested && surfaceAvailable) {
            cameraSource?.start(surfaceView.holder)
            // A new layout lets onLayout use the previewSize that the camera has just set.
            requestLayout()
            // Reached only after a successful start. Once it is cleared, a recreated surface does
            // not restart the camera unless start is called again.
            startRequested = false
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        val size = cameraSource?.previewSize
        // The camera's frames are landscape: in portrait they are shown turned
        val (previewWidth, previewHeight) = when {
            size == null -> width to height
            // In a portrait view the frame's width and height are swapped.
            height > width -> size.height to size.width
            else -> size.width to size.height
        }
        // Fill the view keeping the frames' aspect ratio; what overflows is cropped
        val scale = maxOf(width.toFloat() / previewWidth, height.toFloat() / previewHeight)
        // Example: a 1080x2160 view with a 1920x1080 preview uses 1080x1920. scale = max(1.0,
        // 1.125) = 1.125, so the child is 1215x2160 with childLeft = -135 / 2 = -67 and childTop
        // 0.
        val childWidth = (previewWidth * scale).toInt()
        val childHeight = (previewHeight * scale).toInt()
        val childLeft = (width - childWidth) / 2
        val childTop = (height - childHeight) / 2
        surfaceView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)
    }

    private inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceAvailable = true
            try {
                startIfReady()
            } catch (e: IOException) {
                // A failed start is only logged. startRequested stays true, so the next
                // surfaceCreated tries again.
                Timber.e(e, "Could not start the camera source.")
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceAvailable = false
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }
    }
}
