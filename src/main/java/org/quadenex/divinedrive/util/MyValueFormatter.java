/*
 * Turns each chart value into a grouped whole-number label for MPAndroidChart; the entry, data set
 * index and viewport arguments are ignored.
 */
package org.quadenex.divinedrive.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyValueFormatter implements ValueFormatter {

    private DecimalFormat mFormat;

    public MyValueFormatter() {
        // With no fraction digits, values are rounded, so 1234567.6 becomes "1,234,568" with the
        // default locale's grouping separator.
        mFormat = new DecimalFormat("###,###,###");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        // values below 1 are not labelled
        if (value<1){
            return "";
        }else {
            return "" + mFormat.format(value);
        }
    }
}
