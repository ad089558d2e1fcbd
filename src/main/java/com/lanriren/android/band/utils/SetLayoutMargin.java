package com.lanriren.android.band.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's margins in px scaled as FitterUtils scales them; the calls chain.
 */
public class SetLayoutMargin {

	public SetLayoutMargin setLinearLayoutMargin(View view, int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins((int) FitterUtils.getRealWidth(left), (int) FitterUtils.getRealWidth(top),
				(int) FitterUtils.getRealWidth(right), (int) FitterUtils.getRealWidth(bottom));
		view.setLayoutParams(params);
		return this;
	}
}
