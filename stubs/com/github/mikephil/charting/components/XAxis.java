/* Stand-in for MPAndroidChart 2.x, which no registry serves: only the members the app calls. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private int labelsToSkip;

    public void setPosition(XAxisPosition position) {
        // bars are always labelled below
    }

    /** Labels skipped between two drawn ones. */
    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }
}
