package com.lanriren.android.band.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String dateToString(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Parses text in the given format; text that does not match gives null.
	 */
	public static Date getDateFromTimeString(String time, String format) {
		try {
			return new SimpleDateFormat(format).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * @return yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return dateToString(new Date(), "yyyy-MM-dd");
	}

	/**
	 * @return yyyyMMddHHmmss
	 */
	public static String getCurrentTime() {
		return dateToString(new Date(), "yyyyMMddHHmmss");
	}

	/**
	 * The 15-minute slot of the day that now falls in, 0 to 95, as the band numbers its slots.
	 */
	public static int getCurrentDateHm() {
		Calendar cal = Calendar.getInstance();
		return (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) / 15;
	}
}
