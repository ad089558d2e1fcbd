/*
 * Checks whole strings against the mobile and email patterns.
 */
package com.lanriren.android.band.utils;

import java.util.regex.Pattern;

public class StringUtils {
	/** 11 digits starting 13 to 19, as mainland mobile numbers are. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isMobileNum(String text) {
		return MOBILE.matcher(text).matches();
	}

	public static boolean isEmail(String text) {
		return EMAIL.matcher(text).matches();
	}
}
