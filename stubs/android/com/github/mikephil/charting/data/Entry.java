// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.data;

/** One value of a data set: x and y. */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
