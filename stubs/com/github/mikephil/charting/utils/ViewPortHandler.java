// Stand-in for MPAndroidChart 2.x's ViewPortHandler: DivineDrive's formatter only receives it.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
