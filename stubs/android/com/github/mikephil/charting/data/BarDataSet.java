// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of bars, with their colour and the colour of the highlighted bar. */
public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int highLightColor = Color.BLACK;
    private int highLightAlpha = 120;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        // Copies the list, so later changes to the caller's list do not reach it; the library
        // keeps the given list.
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    /** Alpha (0-255) of the highlight drawn over the selected bar. */
    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Whether each bar's value is written at its top. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    /** The bar at exactly this x, or null. */
    public BarEntry getEntryForX(float x) {
        for (BarEntry entry : entries) {
            if (entry.getX() == x) {
                return entry;
            }
        }
        return null;
    }
}
