/* Stand-in for MPAndroidChart 2.x, which no registry serves: only the members the app calls. */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** Soft bar colours, taken in turn. */
    public static final int[] VORDIPLOM_COLORS = { 0xff7fc8a9, 0xff8fb8e8, 0xfff2c47f, 0xffe89a9a, 0xffb8a2e0 };
}
