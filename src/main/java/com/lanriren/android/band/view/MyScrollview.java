package com.lanriren.android.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal date scroller of the history screens.
 */
public class MyScrollview extends HorizontalScrollView {

	public MyScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
