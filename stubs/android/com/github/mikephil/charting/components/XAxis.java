// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.components;

/** The horizontal axis, with its labels above or below the chart. */
public class XAxis extends AxisBase {

    /**
     * Only two of the library's five positions.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
