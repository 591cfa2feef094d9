/*
 * Adds an underline to a TextView while keeping its other paint flags.
 */
package eu.jaltador.android.util

import android.graphics.Paint
import android.widget.TextView

fun TextView.showUnderline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
