package com.lanriren.android.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view of a header laid over a zoom view, then the content. Pulled down at the top, the
 * header grows by half the pull and the zoom view with it; let go, it springs back.
 */
public class PullToZoomScrollViewEx extends ScrollView {
	private final LinearLayout root;
	private final FrameLayout header;
	private int headerHeight = -1;
	private float downY = -1;

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		header = new FrameLayout(context);
		root.addView(header);
		addView(root);
	}

	public void setZoomView(View zoomView) {
		header.addView(zoomView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setHeaderView(View headerView) {
		header.addView(headerView);
	}

	public void setScrollContentView(View contentView) {
		root.addView(contentView);
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		header.setLayoutParams(params);
		headerHeight = params.height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (headerHeight > 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (downY < 0) {
					downY = event.getY();
				}
				float pull = event.getY() - downY;
				if (getScrollY() == 0 && pull > 0) {
					header.getLayoutParams().height = headerHeight + (int) (pull / 2);
					header.requestLayout();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				header.getLayoutParams().height = headerHeight;
				header.requestLayout();
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
