package com.lanriren.android.band.utils;

import android.util.Log;

/**
 * Log wrapper; DEBUG false silences it.
 */
public class MyLog {
	public static boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}
