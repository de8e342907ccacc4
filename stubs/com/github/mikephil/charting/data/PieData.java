// Stand-in for MPAndroidChart 2.x's PieData: only the members DivineDrive calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** The x labels and the one data set of a pie chart. */
public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private ValueFormatter valueFormatter;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Styling only: the stand-in chart draws no value labels. */
    public void setValueTextSize(float size) {
    }

    /**
     * Ignores the colours, which MPAndroidChart applies to value labels.
     */
    public void setValueTextColors(List<Integer> colors) {
    }
}
