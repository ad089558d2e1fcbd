package com.lanriren.android.band.utils;

import android.content.res.Resources;

/**
 * Scales positions laid out for a 720 px wide screen to this screen.
 */
public class FitterUtils {
	private static final float DESIGN_WIDTH = 720f;

	public static float getRealWidth(int designPx) {
		return designPx * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}
}
