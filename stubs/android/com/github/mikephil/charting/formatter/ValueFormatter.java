// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.formatter;

/** Turns an axis value into its label. */
public abstract class ValueFormatter {

    /**
     * Abstract here; the library's default returns String.valueOf(value).
     */
    public abstract String getFormattedValue(float value);
}
