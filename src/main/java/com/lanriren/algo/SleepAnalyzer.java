package com.lanriren.algo;

/**
 * Analysis of one night's sleep: a 0-100 score, the deep and light share of the sleep, where the
 * score stands among peers, and whether the sleep was too short, enough or too long. A night
 * without sleep has no shares, so its score is NaN.
 */
public class SleepAnalyzer {
	/** Hours of sleep a night that standardSlpInt 0 asks for. */
	private static final float STANDARD_HOURS = 8f;
	/** Deep share of a sleep that earns the full deep part of the score. */
	private static final float GOOD_DEEP_RATE = 0.25f;
	/** Minutes of falling asleep taken as normal. */
	private static final int NORMAL_INIT_MINUTES = 30;
	/** Mean and spread of the peers' scores. */
	private static final float PEER_MEAN = 70f, PEER_SPREAD = 15f;

	private float slpScore;
	private float deepRate;
	private float lightRate;
	private float slpRange;
	private int ifEnough;

	/**
	 * @param sleepInfo sleep, deep sleep and light sleep in seconds, get-ups, minutes taken to
	 *            fall asleep (initSlpInt), and hours asked for above or below the standard 8
	 *            (standardSlpInt)
	 * @param num how many values sleepInfo holds
	 * @return this analyzer, holding the night's figures
	 */
	public SleepAnalyzer sleepAlgo(int[] sleepInfo, int num) {
		float sleep = sleepInfo[0];
		deepRate = sleepInfo[1] / sleep;
		lightRate = sleepInfo[2] / sleep;
		float hours = sleep / 3600f;
		float need = STANDARD_HOURS + sleepInfo[5];
		ifEnough = hours < need - 1 ? 0 : hours > need + 1 ? 2 : 1;
		// 60 points for the length (lost as much under the need as over it), 40 for the deep share,
		// less 5 a get-up and 1 a minute of falling asleep past the normal
		float lengthScore = 60f * Math.max(0f, 1f - Math.abs(hours - need) / need);
		float deepScore = 40f * Math.min(1f, deepRate / GOOD_DEEP_RATE);
		float penalty = 5f * sleepInfo[3] + Math.max(0, sleepInfo[4] - NORMAL_INIT_MINUTES);
		slpScore = Math.max(0f, Math.min(100f, lengthScore + deepScore - penalty));
		// share of peers that score higher, so a good night is "in the top" few percent
		slpRange = 1f / (1f + (float) Math.exp(1.702 * (slpScore - PEER_MEAN) / PEER_SPREAD));
		return this;
	}

	public float getSlpScore() {
		return slpScore;
	}

	public float getDeepRate() {
		return deepRate;
	}

	public float getLightRate() {
		return lightRate;
	}

	public float getSlpRange() {
		return slpRange;
	}

	/** 0 too little sleep, 1 enough, 2 too much */
	public int getIfEnough() {
		return ifEnough;
	}
}
