/*
 * Passes error and debug messages straight to Android's Log with the caller's tag.
 */
package com.lanriren.android.band.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class MyLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
