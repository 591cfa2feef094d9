// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets of a bar chart, with the bar width (in x units) and the size of the value texts. */
public class BarData {

    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float valueTextSize = 10f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Size in dp of the values written on the bars. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
