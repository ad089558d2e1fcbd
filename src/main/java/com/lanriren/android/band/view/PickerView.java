package com.lanriren.android.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: the picked one in the middle, its neighbours above and below,
 * smaller and fainter. A drag moves the wheel; on release (a fling carries on by its speed) it
 * settles on the nearest text and reports it to the listener.
 */
public class PickerView extends View {
	/** Texts shown either side of the middle one. */
	private static final int SIDE = 3;
	/** Item heights a fling travels per 1000 px/s. */
	private static final float FLING = 1f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> data = new ArrayList<String>();
	private int current;
	/** How far the wheel is dragged from the current text, in px. */
	private float offset;
	private float lastY;
	private VelocityTracker velocity;
	private onSelectListener listener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	public void setData(List<String> data) {
		this.data = data;
		current = 0;
		invalidate();
	}

	/** Shows text in the middle, when the wheel holds it; reports nothing. */
	public void setSelected(String text) {
		int index = data.indexOf(text);
		if (index >= 0) {
			current = index;
			offset = 0;
			invalidate();
		}
	}

	private float itemHeight() {
		return Math.max(1f, getHeight() / (2f * SIDE + 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			velocity = VelocityTracker.obtain();
			velocity.addMovement(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (velocity != null) {
				velocity.addMovement(event);
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float fling = 0;
			if (velocity != null) {
				velocity.addMovement(event);
				velocity.computeCurrentVelocity(1000);
				fling = velocity.getYVelocity() / 1000f * FLING * itemHeight();
				velocity.recycle();
				velocity = null;
			}
			settle(offset + fling);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Moves to the text `moved` px away (down shows earlier texts) and reports it. */
	private void settle(float moved) {
		int steps = Math.round(moved / itemHeight());
		current = Math.max(0, Math.min(data.size() - 1, current - steps));
		offset = 0;
		invalidate();
		if (listener != null && !data.isEmpty()) {
			listener.onSelect(data.get(current));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float item = itemHeight();
		float middle = getHeight() / 2f;
		int shift = Math.round(offset / item);
		float rest = offset - shift * item;
		for (int i = -SIDE - 1; i <= SIDE + 1; i++) {
			int index = current - shift + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			float y = middle + i * item + rest;
			float near = 1f - Math.min(1f, Math.abs(y - middle) / (item * (SIDE + 1)));
			paint.setTextSize(item * (0.45f + 0.35f * near));
			paint.setColor(Color.argb((int) (80 + 175 * near), 0x33, 0x33, 0x33));
			canvas.drawText(data.get(index), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
		}
	}
}
