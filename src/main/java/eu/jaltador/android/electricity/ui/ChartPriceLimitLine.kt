/*
 * A chart limit line drawn at the given price, labelled with that price's text, with one colour
 * for both line and label and with the line width and text size read from float dimension
 * resources.
 */
package eu.jaltador.android.electricity.ui

import android.content.Context

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

import com.github.mikephil.charting.components.LimitLine

import eu.jaltador.android.R

class ChartPriceLimitLine(context: Context, @ColorInt colour: Int, limit: Float) : LimitLine(limit, limit.toString()) {
    private val lineSize: Float
    private val sizeText: Float

    init {
        lineSize = ResourcesCompat.getFloat(context.resources, R.dimen.chart_price_line_size_float)
        sizeText = ResourcesCompat.getFloat(context.resources, R.dimen.chart_text_size_float)

        lineColor = colour
        lineWidth = lineSize

        textColor = colour
        textSize = sizeText

        // The label sits to the left, above the line.
        labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP

    }
}
