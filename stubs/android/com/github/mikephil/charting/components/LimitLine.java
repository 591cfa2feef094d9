// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line across the chart at a y value, with an optional label above it. */
public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {
        LEFT_TOP, RIGHT_TOP
    }

    private final float limit;
    private final String label;
    private int lineColor = Color.RED;
    private float lineWidth = 2f;
    private float[] dashIntervals;
    private float dashPhase;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Width in dp. */
    public void setLineWidth(float width) {
        // Kept in dp unclamped; the library clamps it to 0.2-12 dp and stores pixels.
        lineWidth = width;
    }

    /** Draws the line dashed: lineLength and spaceLength in dp, phase the dash offset. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashIntervals = new float[]{lineLength, spaceLength};
        dashPhase = phase;
    }

    /** The dash lengths in dp, or null for a solid line. */
    public float[] getDashIntervals() {
        return dashIntervals;
    }

    public float getDashPhase() {
        return dashPhase;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }
}
