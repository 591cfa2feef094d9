// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.components;

/** Text drawn in the bottom right corner of the chart (nothing when empty). */
public class Description extends ComponentBase {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Empty by default, where the library starts with "Description Label".
        this.text = text;
    }
}
