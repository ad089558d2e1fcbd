package com.lanriren.android.band.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The thin inner ring inside a DonutsProgressView, in its own colour.
 */
public class InnerDonutsView extends DonutsProgressView {

	public InnerDonutsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringWidth = 0.03f;
		ringColor = Color.WHITE;
	}
}
