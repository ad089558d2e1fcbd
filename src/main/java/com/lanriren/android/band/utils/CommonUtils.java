package com.lanriren.android.band.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.lanriren.android.band.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CommonUtils {
	/** Taps closer together than this count as one. */
	private static final long DOUBLE_CLICK_MS = 800;
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < DOUBLE_CLICK_MS;
		lastClickTime = now;
		return fast;
	}

	public static int getMaxValue(List<Integer> values) {
		return values.isEmpty() ? 0 : Collections.max(values);
	}

	public static float dp2px(Resources resources, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Day of the year, 1 for 1 January. */
	public static int getDayOfyear() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	/** Week of the year, 1 for the first. */
	public static int getWeekOfyear() {
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}

	/** Month of the year, 0 for January. */
	public static int getMonthOfyear() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/** The date scroller's day cells: 1 to the days of this year. */
	public static String getDayCount() {
		return cells(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR), "");
	}

	public static String getWeekString() {
		return cells(Calendar.getInstance().getActualMaximum(Calendar.WEEK_OF_YEAR), "周");
	}

	public static String getMonthString() {
		return cells(12, "月");
	}

	private static String cells(int count, String unit) {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			text.append(String.format("%-8s", i + unit));
		}
		return text.toString();
	}

	public static String getFormatString(float value) {
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * The sport suggestion for a day (type 1), a week (2) or a month (3) of intensity dayIntsty:
	 * 0 too little sport, 1 some, 2 enough.
	 */
	public static String getIntsty(Context context, int type, int dayIntsty) {
		String period = context.getResources().getStringArray(R.array.sport_periods)[type - 1];
		return String.format(context.getResources().getStringArray(R.array.sport_suggestions)[dayIntsty], period);
	}
}
