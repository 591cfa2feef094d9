// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** What the x and y axes share: what is drawn, the range, and where the labels go. */
public abstract class AxisBase extends ComponentBase {

    private static final int DEFAULT_LABEL_COUNT = 6;

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = 1f;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private ValueFormatter valueFormatter;
    private boolean customAxisMin;
    private boolean customAxisMax;
    private float axisMinimum;
    private float axisMaximum;
    private int labelCount = DEFAULT_LABEL_COUNT;
    private boolean forceLabels;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /** Width in dp. */
    public void setAxisLineWidth(float width) {
        // Kept in dp as given; the library converts the width to pixels here.
        axisLineWidth = width;
    }

    public float getGranularity() {
        return granularity;
    }

    /** Smallest step between two labels, used when granularity is enabled. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    /** The formatter of the labels; a plain number formatter when none was set. */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() {
                private final DecimalFormat format = new DecimalFormat("0.##");

                @Override
                public String getFormattedValue(float value) {
                    return format.format(value);
                }
            };
        }
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The set minimum, or else the one computed from the data. */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    /** The set maximum, or else the one computed from the data. */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    /** The maximum is computed from the data again. */
    public void resetAxisMaximum() {
        customAxisMax = false;
    }

    /**
     * @param count how many labels to aim for
     * @param force exactly that many, evenly spread from minimum to maximum, instead of round steps
     */
    public void setLabelCount(int count, boolean force) {
        // The count is stored unclamped, so 0 or less gives no labels; the library clamps it to
        // 2-25.
        labelCount = count;
        forceLabels = force;
    }

    /** Sets the range from the data's minimum and maximum, except the ends that were set by hand. */
    public void calculate(float dataMin, float dataMax) {
        float min = customAxisMin ? axisMinimum : dataMin;
        float max = customAxisMax ? axisMaximum : dataMax;
        // Only the end not set by hand moves, by 1; the library instead moves both ends out by 1
        // when they meet.
        if (max <= min) {
            if (customAxisMax) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    protected boolean isAxisMinCustom() {
        return customAxisMin;
    }

    /** The values between min and max that get a label (and a grid line). */
    public List<Float> computeLabelValues(float min, float max) {
        List<Float> values = new ArrayList<>();
        float range = max - min;
        if (labelCount <= 0 || !(range > 0f)) {
            return values;
        }
        if (forceLabels) {
            float step = labelCount > 1 ? range / (labelCount - 1) : 0f;
            for (int i = 0; i < labelCount; i++) {
                values.add(min + i * step);
            }
            return values;
        }
        float step = roundStep(range / labelCount);
        if (granularityEnabled && granularity > 0f) {
            step = (float) Math.ceil(step / granularity) * granularity;
        }
        double first = Math.ceil(min / step) * step;
        for (int i = 0; first + i * step <= max + step * 1e-4; i++) {
            values.add((float) (first + i * step));
        }
        return values;
    }

    /** Rounds a step up to 1, 2 or 5 times a power of ten. */
    private static float roundStep(float raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }
}
