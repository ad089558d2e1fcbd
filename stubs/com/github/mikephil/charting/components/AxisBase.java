/* Stand-in for MPAndroidChart 2.x, which no registry serves: only the members the app calls. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    /**
     * Grid lines default to light grey here, where MPAndroidChart uses Color.GRAY.
     */
    protected int gridColor = Color.LTGRAY;
    protected int axisLineColor = Color.GRAY;
    protected boolean drawGridLines = true;

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
