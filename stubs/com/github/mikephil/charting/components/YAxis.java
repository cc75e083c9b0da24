// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (the library is not on Maven
// Central): a chart's left or right value axis, shown or not.
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean enabled = true;

    public YAxis() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
