// Stand-in for MPAndroidChart 2.x's PieDataSet: only the members DivineDrive calls,
// plus read-back getters for its entries and colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The slices of a pie chart: its entries, a label and the colours the slices are drawn with. */
public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
        this.label = label;
        colors.add(Color.GRAY);
    }

    /** Replaces the slice colours; slice i is drawn with colours[i % length]. */
    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public List<Integer> getColors() {
        return Collections.unmodifiableList(colors);
    }

    /** Colour of the slice at position {@code index}, cycling through the colours given. */
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return Color.GRAY;
        }
        return colors.get(index % colors.size());
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    /** The first entry at {@code xIndex}, or null when there is none. */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : yVals) {
            if (e != null && e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    /** Sum of the positive values: the whole of the pie. */
    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : yVals) {
            if (e != null && e.getVal() > 0f) {
                sum += e.getVal();
            }
        }
        return sum;
    }

    public String getLabel() {
        return label;
    }
}
