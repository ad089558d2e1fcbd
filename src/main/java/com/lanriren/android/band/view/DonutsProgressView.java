/*
 * Draws two arcs on every frame: a full circle in the track colour, then the progress arc in the
 * ring colour starting at the top. setProgress stores the value and invalidates, so the view
 * redraws.
 */
package com.lanriren.android.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn from the top clockwise to its progress in degrees (0 to 360) over a pale track.
 */
public class DonutsProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	/** Ring width as a share of the view's smaller side. */
	protected float ringWidth = 0.08f;
	protected int ringColor = Color.parseColor("#ff8a00");
	protected int trackColor = Color.parseColor("#33ffffff");

	public DonutsProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float side = Math.min(getWidth(), getHeight());
		float stroke = side * ringWidth;
		paint.setStrokeWidth(stroke);
		// Insetting by half the stroke keeps the centred stroke inside the view: for 200 by 100
		// with stroke 8, the oval runs from 54,4 to 146,96.
		float left = (getWidth() - side + stroke) / 2, top = (getHeight() - side + stroke) / 2;
		oval.set(left, top, left + side - stroke, top + side - stroke);
		paint.setColor(trackColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(ringColor);
		// A start angle of -90 degrees is the top, and any progress over 360 still draws one full
		// ring.
		canvas.drawArc(oval, -90, Math.min(progress, 360), false, paint);
	}
}
