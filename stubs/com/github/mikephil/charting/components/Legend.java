// Stand-in for MPAndroidChart 2.x's Legend: only the members DivineDrive calls.
package com.github.mikephil.charting.components;

/** Whether the chart draws its legend (one colour box and x label per slice). */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
