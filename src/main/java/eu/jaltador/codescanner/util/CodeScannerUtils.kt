/*
 * Converts dp to pixels using the display density; toInt truncates any fraction.
 */
package eu.jaltador.codescanner.util

import android.content.Context
import android.util.TypedValue

object CodeScannerUtils {

    @JvmStatic
    fun dpToPixels(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
}
