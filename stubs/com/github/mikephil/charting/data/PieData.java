// Stand-in for MPAndroidChart 2.x's PieData: only the members DivineDrive calls,
// plus read-back getters used by the chart.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the one data set of a pie chart, and how its values are labelled. */
public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 10f;
    private List<Integer> valueTextColors = new ArrayList<>();

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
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

    /** Text size of the value labels, in dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Colours of the value labels; label i uses colours[i % size]. */
    public void setValueTextColors(List<Integer> colors) {
        this.valueTextColors = colors != null ? colors : new ArrayList<Integer>();
    }

    public int getValueTextColor(int index) {
        if (valueTextColors.isEmpty()) {
            return Color.BLACK;
        }
        return valueTextColors.get(index % valueTextColors.size());
    }
}
