// Stand-in for MPAndroidChart 2.x's PieDataSet: only the members DivineDrive calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie chart: its entries and the colours they are drawn with. */
public class PieDataSet {

    private final List<Entry> yVals;
    private final List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** Slice i is drawn with colours[i % size]. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : yVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : yVals) {
            sum += e.getVal();
        }
        return sum;
    }
}
