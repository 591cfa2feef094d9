/*
 * Builds a dashed chart limit line at the given threshold value with a label. The line and the
 * label share one colour, and the width, text size and dash pattern come from float dimension
 * resources.
 */
package eu.jaltador.android.ui

import android.content.Context

import androidx.core.content.res.ResourcesCompat

import com.github.mikephil.charting.components.LimitLine

import eu.jaltador.android.R

class ChartThresholdLine(context: Context, threshold: Float, colour: Int, labelText: String) : LimitLine(threshold, labelText) {

    private val lineSize: Float =
        ResourcesCompat.getFloat(context.resources, R.dimen.chart_line_size_float)
    private val sizeText: Float =
        ResourcesCompat.getFloat(context.resources, R.dimen.chart_text_size_float)
    private val lineLength: Float =
        ResourcesCompat.getFloat(context.resources, R.dimen.chart_line_length_float)
    private val spaceLength: Float =
        ResourcesCompat.getFloat(context.resources, R.dimen.chart_line_space_length_float)
    private val phase: Float =
        ResourcesCompat.getFloat(context.resources, R.dimen.chart_line_phase_float)

    /**
     * This block runs after the property initializers above, because Kotlin runs them in
     * declaration order. The resource values are therefore loaded before they are applied here.
     */
    init {
        setLineColor(colour)
        lineWidth = lineSize
        enableDashedLine(lineLength, spaceLength, phase)
        textColor = colour
        textSize = sizeText
    }
}
