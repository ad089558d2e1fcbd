/*
 * Stand-in for AChartEngine's GraphicalView, which no registry serves: a view that draws stacked
 * bars, series on series, one bar a column, with labels below.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class GraphicalView extends View {
    private final double[][] series;
    private final int[] colors;
    private final String[] labels;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param series values of each series, one a column
     * @param colors a colour each series
     * @param labels a label each column, null where none
     */
    public GraphicalView(Context context, double[][] series, int[] colors, String[] labels) {
        super(context);
        this.series = series;
        this.colors = colors;
        this.labels = labels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = Math.max(10f, getHeight() / 12f);
        paint.setTextSize(text);
        float bottom = getHeight() - text * 1.5f;
        int columns = labels.length;
        double max = 0;
        for (int c = 0; c < columns; c++) {
            double sum = 0;
            for (double[] s : series) {
                sum += s[c];
            }
            max = Math.max(max, sum);
        }
        float slot = columns == 0 ? 0 : getWidth() / (float) columns;
        for (int c = 0; c < columns; c++) {
            float base = bottom;
            for (int s = 0; s < series.length; s++) {
                float height = max == 0 ? 0 : (float) (series[s][c] / max * (bottom - text));
                paint.setColor(colors[s]);
                canvas.drawRect(slot * c + slot * 0.1f, base - height, slot * c + slot * 0.9f, base, paint);
                base -= height;
            }
            if (labels[c] != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(labels[c], slot * c, getHeight() - text * 0.3f, paint);
            }
        }
    }
}
