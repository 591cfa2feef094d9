// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.components;

/** The row below the chart with a colour square and the label of each data set; only switched on or off. */
public class Legend extends ComponentBase {
}
