/* Stand-in for MPAndroidChart 2.x, which no registry serves: only the members the app calls. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private int labelCount = 6;
    private float axisMax = Float.NaN;
    private float axisMin = Float.NaN;
    private boolean startAtZero = true;

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        // no limit lines are drawn
    }

    /** The value at the axis' bottom: 0 when it starts at zero, else the set minimum. */
    public float getAxisMinimum(float dataMin) {
        return startAtZero ? 0f : Float.isNaN(axisMin) ? dataMin : axisMin;
    }

    /** The value at the axis' top: the set maximum, unless the data reach higher. */
    public float getAxisMaximum(float dataMax) {
        return Float.isNaN(axisMax) ? dataMax : Math.max(axisMax, dataMax);
    }
}
