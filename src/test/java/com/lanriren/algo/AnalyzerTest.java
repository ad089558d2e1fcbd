package com.lanriren.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AnalyzerTest {

	/** A day of minutes as DbData gives them: steps + 30. */
	private static float[] day() {
		float[] day = new float[1440];
		Arrays.fill(day, 30f);
		return day;
	}

	private static SportAnalyzer sport(float[] day, int gender, int kg) {
		return new SportAnalyzer().daySptAlgo(day, day.length, new int[] { gender, kg, 25 }, 3);
	}

	@Test
	public void sportFiguresFollowTheSteps() {
		SportAnalyzer rest = sport(day(), 0, 65);
		assertEquals(0, rest.getDistan(), 0);
		assertEquals(0, rest.getScore(), 0);
		assertEquals(0, rest.getDayIntsty());

		// a man, 30 minutes at 100 steps: 3000 steps of 0.7 m, 30 middle minutes of 60 for 100
		float[] walk = day();
		Arrays.fill(walk, 600, 630, 130f);
		SportAnalyzer man = sport(walk, 0, 60);
		assertEquals(2.1f, man.getDistan(), 1e-4);
		assertEquals(60 * 2.1f * 1.036f, man.getEnergy(), 1e-3);
		assertEquals(30, man.getMidIntstyTime());
		assertEquals(50, man.getScore(), 1e-4);
		assertEquals(1, man.getDayIntsty());

		// a woman, 30 minutes at 150, 20 at 50: 5500 steps of 0.6 m; 60 + 10 minutes score over 100
		float[] run = day();
		Arrays.fill(run, 600, 630, 180f);
		Arrays.fill(run, 700, 720, 80f);
		SportAnalyzer woman = sport(run, 1, 50);
		assertEquals(3.3f, woman.getDistan(), 1e-4);
		assertEquals(30, woman.getHighIntstyTime());
		assertEquals(20, woman.getLowIntstyTime());
		assertEquals(50 * 3.3f * 1.036f / 232f, woman.getRice(), 1e-4);
		assertEquals(100, woman.getScore(), 0);
		assertEquals(2, woman.getDayIntsty());
	}

	private static SleepAnalyzer sleep(int hours, float deepShare) {
		int seconds = hours * 3600;
		int deep = (int) (seconds * deepShare);
		return new SleepAnalyzer().sleepAlgo(new int[] { seconds, deep, seconds - deep, 1, 20, 0 }, 6);
	}

	@Test
	public void sleepScoreRatesAndEnough() {
		assertTrue(Float.isNaN(sleep(0, 0).getSlpScore()));

		// 60 for the 8 hours, 40 for the deep share, less 5 for the get-up
		SleepAnalyzer good = sleep(8, 0.3f);
		assertEquals(95, good.getSlpScore(), 1e-3);
		assertEquals(0.3f, good.getDeepRate(), 1e-4);
		assertEquals(0.7f, good.getLightRate(), 1e-4);
		assertEquals(1, good.getIfEnough());

		// half the length (30) and 0.1 of 0.25 deep (16), less 5
		SleepAnalyzer shortNight = sleep(4, 0.1f);
		assertEquals(41, shortNight.getSlpScore(), 1e-3);
		assertEquals(0, shortNight.getIfEnough());
		assertTrue(good.getSlpRange() < shortNight.getSlpRange());
		assertEquals(2, sleep(11, 0.3f).getIfEnough());
	}
}
