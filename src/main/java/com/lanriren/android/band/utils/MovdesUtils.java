package com.lanriren.android.band.utils;

/**
 * Daily step threshold from the body mass index: the heavier for the height, the more steps.
 */
public class MovdesUtils {
	/** Steps a day for factor 0 (under 18.5), 1 (to 24), 2 (to 28) and 3 (28 and over). */
	private static final int[] THRESHOLDS = { 6000, 8000, 10000, 12000 };

	public static double getBMI(double kg, double m) {
		return kg / (m * m);
	}

	public static int getFactorBybmi(double bmi) {
		return bmi < 18.5 ? 0 : bmi < 24 ? 1 : bmi < 28 ? 2 : 3;
	}

	public static int getThresholdValue(int factor) {
		return THRESHOLDS[factor];
	}
}
