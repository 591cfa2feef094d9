// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** A vertical axis (left or right) with its limit lines. */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private final AxisDependency dependency;
    private final List<LimitLine> limitLines = new ArrayList<>();
    private YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public YAxisLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setPosition(YAxisLabelPosition position) {
        labelPosition = position;
    }

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    /** Bars grow from zero, so the range always holds zero; spaceTop is added above the highest value. */
    @Override
    public void calculate(float dataMin, float dataMax) {
        // Unlike the library, zero is always forced into the range and nothing is added below the
        // lowest value.
        float min = isAxisMinCustom() ? getAxisMinimum() : Math.min(0f, dataMin);
        float max = Math.max(0f, dataMax);
        super.calculate(min, max + (max - min) * spaceTop / 100f);
    }
}
