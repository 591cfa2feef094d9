package eu.jaltador.codescanner.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The layer laid over the camera preview; the [CameraSource] takes its context to open the camera
 * for the screen it is shown in.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs)
