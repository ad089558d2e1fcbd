/* Stand-in for MPAndroidChart 2.x, which no registry serves: only the members the app calls. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Plain bars, one a data entry, scaled between the left axis' bottom and top, with the x labels
 * below, the left axis' values at the side and grid lines where enabled.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The legend is kept only for its setters; onDraw never draws it, whereas MPAndroidChart draws
     * a legend by default.
     */
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";
    /** How much of each bar is drawn, 0 to 1, while an animation runs. */
    private float phase = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Grows the bars from nothing over the longer of the two durations. */
    public void animateXY(int durationX, int durationY) {
        // One phase serves both directions and only bar heights use it, unlike MPAndroidChart,
        // which runs separate X and Y phases, each over its own duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            phase = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = Math.max(10f, getHeight() / 20f);
        paint.setTextSize(text);
        float left = axisLeft.isEnabled() ? text * 3 : 0, bottom = getHeight() - text * 1.5f, top = text;
        float right = getWidth() - (axisRight.isEnabled() ? text * 3 : 0);
        if (data == null || data.getXVals().isEmpty()) {
            paint.setColor(Color.GRAY);
            canvas.drawText("No chart data available.", text, getHeight() / 2f, paint);
            return;
        }
        float dataMin = 0, dataMax = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                dataMin = Math.min(dataMin, e.getVal());
                dataMax = Math.max(dataMax, e.getVal());
            }
        }
        float min = axisLeft.getAxisMinimum(dataMin), max = axisLeft.getAxisMaximum(dataMax);
        float span = max > min ? max - min : 1f;
        int count = data.getXVals().size();
        float slot = (right - left) / count;
        if (axisLeft.isEnabled()) {
            for (int i = 0; i <= axisLeft.getLabelCount(); i++) {
                float value = min + span * i / axisLeft.getLabelCount();
                float y = bottom - (bottom - top) * i / axisLeft.getLabelCount();
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(String.valueOf((int) value), 0, y, paint);
            }
        }
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float height = Math.max(0, (e.getVal() - min) / span) * (bottom - top) * phase;
                float x = left + slot * e.getXIndex();
                paint.setColor(set.getColor(e.getXIndex()));
                canvas.drawRect(x + slot * 0.15f, bottom - height, x + slot * 0.85f, bottom, paint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(String.valueOf((int) e.getVal()), x, bottom - height - 2, paint);
                }
            }
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setColor(Color.DKGRAY);
            for (int i = 0; i < count; i += xAxis.getLabelsToSkip() + 1) {
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(left + slot * i, top, left + slot * i, bottom, paint);
                    paint.setColor(Color.DKGRAY);
                }
                canvas.drawText(data.getXVals().get(i), left + slot * i, getHeight() - text * 0.3f, paint);
            }
        }
        if (!description.isEmpty()) {
            // The description is drawn at the top right here; MPAndroidChart 2.x draws it at the
            // bottom right.
            canvas.drawText(description, right - paint.measureText(description), top, paint);
        }
    }
}
