package com.lanriren.algo;

/**
 * Analysis of one day's sport from the band's minute series, where each minute reads its steps
 * plus 30 (see DbData.getDbMinuteStep): distance, energy and its food equivalents, the minutes of
 * low, middle and high intensity, and a 0-100 score from those minutes.
 */
public class SportAnalyzer {
	/** What every minute of the series is lifted by. */
	private static final float BASE = 30f;
	/** Steps a minute from which a minute counts as low, middle and high intensity. */
	private static final float LOW = 40f, MID = 80f, HIGH = 120f;
	/** Metres a step for a man (gender 0) and for a woman (gender 1). */
	private static final float[] STRIDE = { 0.7f, 0.6f };
	/** kcal a kg walked over a km. */
	private static final float KCAL_PER_KG_KM = 1.036f;
	/** kcal of a bowl of rice, a chicken leg, a can of cola and an ice cream. */
	private static final float RICE = 232f, CHICKEN = 181f, COLA = 140f, ICE_CREAM = 207f;
	/** Minutes of middle intensity (a high minute counts twice, a low one half) that score 100. */
	private static final float FULL_SCORE_MINUTES = 60f;

	private float distan;
	private float energy;
	private float rice;
	private float chicken;
	private float cola;
	private float iceCream;
	private float score;
	private int dayIntsty;
	private int highIntstyTime;
	private int midIntstyTime;
	private int lowIntstyTime;

	/**
	 * @param minutes the day's values, one a minute
	 * @param num how many of them are read
	 * @param userInfo gender (0 man, 1 woman), weight in kg, age
	 * @param infoNum how many values userInfo holds
	 * @return this analyzer, holding the day's figures
	 */
	public SportAnalyzer daySptAlgo(float[] minutes, int num, int[] userInfo, int infoNum) {
		float steps = 0;
		highIntstyTime = 0;
		midIntstyTime = 0;
		lowIntstyTime = 0;
		for (int i = 0; i < num; i++) {
			float cadence = Math.max(0, minutes[i] - BASE);
			steps += cadence;
			if (cadence >= HIGH) {
				highIntstyTime++;
			} else if (cadence >= MID) {
				midIntstyTime++;
			} else if (cadence >= LOW) {
				lowIntstyTime++;
			}
		}
		distan = steps * STRIDE[userInfo[0] == 1 ? 1 : 0] / 1000f;
		energy = userInfo[1] * distan * KCAL_PER_KG_KM;
		rice = energy / RICE;
		chicken = energy / CHICKEN;
		cola = energy / COLA;
		iceCream = energy / ICE_CREAM;
		score = Math.min(100f, (highIntstyTime * 2 + midIntstyTime + lowIntstyTime * 0.5f) * 100f / FULL_SCORE_MINUTES);
		// 0 too little sport, 1 some, 2 enough
		dayIntsty = score < 40 ? 0 : score < 80 ? 1 : 2;
		return this;
	}

	/** km */
	public float getDistan() {
		return distan;
	}

	/** kcal */
	public float getEnergy() {
		return energy;
	}

	public float getRice() {
		return rice;
	}

	public float getChicken() {
		return chicken;
	}

	public float getCola() {
		return cola;
	}

	public float getIceCream() {
		return iceCream;
	}

	public float getScore() {
		return score;
	}

	public int getDayIntsty() {
		return dayIntsty;
	}

	public int getHighIntstyTime() {
		return highIntstyTime;
	}

	public int getMidIntstyTime() {
		return midIntstyTime;
	}

	public int getLowIntstyTime() {
		return lowIntstyTime;
	}
}
