package com.lanriren.android.band.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TabStopSpan;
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
	public static CharSequence getDayCount() {
		return cells(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR), "", 4.92f);
	}

	public static CharSequence getWeekString() {
		return cells(Calendar.getInstance().getActualMaximum(Calendar.WEEK_OF_YEAR), "周", 5.5f);
	}

	public static CharSequence getMonthString() {
		return cells(12, "月", 4.57f);
	}

	/**
	 * The labels 1 to count, each at the left edge of a cell one snap unit wide: floor(screen
	 * width / divisor), as the history screens snap with their default dayxs, weekxs and monthxs.
	 * Tab stops place the cells; blank cells after the last let it reach the left edge.
	 */
	private static CharSequence cells(int count, String unit, float divisor) {
		int cell = (int) Math.floor(Resources.getSystem().getDisplayMetrics().widthPixels / divisor);
		int cells = count + (int) Math.ceil(divisor);
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (int i = 1; i <= cells; i++) {
			text.append(i <= count ? i + unit : "").append('\t');
		}
		for (int i = 1; i <= cells; i++) {
			text.setSpan(new TabStopSpan.Standard(i * cell), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return text;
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
