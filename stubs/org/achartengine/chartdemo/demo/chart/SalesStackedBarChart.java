/*
 * Stand-in for the app's adaptation of AChartEngine's demo SalesStackedBarChart, which can't be
 * had: the sleep charts, drawn by the GraphicalView stand-in.
 */
package org.achartengine.chartdemo.demo.chart;

import android.content.Context;

import org.achartengine.GraphicalView;

import java.util.List;

public class SalesStackedBarChart {
    /** Deep, light and awake. */
    private static final int[] COLORS = { 0xff3f51b5, 0xff64b5f6, 0xffffb74d };
    private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

    /**
     * One night, a column each 15-minute record coloured by its stage (1 deep, 2 light, 3 awake),
     * the deeper the taller, from start to end.
     */
    public GraphicalView getMyDaySleepGraphicalView(Context context, String start, String end, double[] stages) {
        double[][] series = new double[3][stages.length];
        String[] labels = new String[stages.length];
        for (int i = 0; i < stages.length; i++) {
            int stage = (int) stages[i];
            series[stage - 1][i] = 4 - stage;
        }
        if (stages.length > 0) {
            labels[0] = start;
            labels[stages.length - 1] = end;
        }
        return new GraphicalView(context, series, COLORS, labels);
    }

    /**
     * Days of a week (7) or a month: deep, light and awake seconds stacked a day.
     */
    public GraphicalView getMyGraphicalView(Context context, List<double[]> sleep) {
        int days = sleep.get(0).length;
        String[] labels = new String[days];
        for (int i = 0; i < days; i++) {
            labels[i] = days == 7 ? WEEK[i] : String.valueOf(i + 1);
        }
        return new GraphicalView(context, sleep.toArray(new double[0][]), COLORS, labels);
    }
}
