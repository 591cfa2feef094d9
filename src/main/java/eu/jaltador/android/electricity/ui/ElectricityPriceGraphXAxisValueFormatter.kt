/*
 * Turns x-axis positions on the price chart into labels: only the exact values 0, 11.5 and 23 get
 * a string, and every other position gets an empty label.
 */
package eu.jaltador.android.electricity.ui

import android.content.Context

import com.github.mikephil.charting.formatter.ValueFormatter

import eu.jaltador.android.R

internal class ElectricityPriceGraphXAxisValueFormatter(private val context: Context) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        when (value){
            0f -> return context.getString(R.string.label_12_am)
            11.5f -> return context.getString(R.string.label_12_pm)
            23f -> return context.getString(R.string.label_23_59)
            else -> return ""
        }
    }
}
