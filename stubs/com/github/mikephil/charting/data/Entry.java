// Stand-in for MPAndroidChart 2.x's Entry: only the members DivineDrive calls.
package com.github.mikephil.charting.data;

/** One value of a data set, placed at an x index (for a pie chart: one slice). */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public String toString() {
        return "Entry(xIndex=" + xIndex + ", val=" + val + ")";
    }
}
