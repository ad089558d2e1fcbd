/*
 * Reads screen width, height and status bar height from the context's resources, and hands
 * snapshots to ImageUtil.
 */
package com.lanriren.android.band.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Height of the status bar in px, 0 where the system names none. */
	public static int getStatusHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
		// when there is none, which gives the 0 fallback.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Same as ImageUtil.snapShotWithoutStatusBar. */
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		return ImageUtil.snapShotWithoutStatusBar(activity);
	}
}
