package com.lanriren.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AnalyzerTest {

	/** A day of minutes as DbData gives them: steps + 30, with `steps` a minute over `minutes` minutes. */
	private static float[] day(int minutes, float steps) {
		float[] day = new float[1440];
		Arrays.fill(day, 30f);
		Arrays.fill(day, 600, 600 + minutes, steps + 30f);
		return day;
	}

	private static SportAnalyzer sport(float[] day, int gender, int kg) {
		return new SportAnalyzer().daySptAlgo(day, day.length, new int[] { gender, kg, 25 }, 3);
	}

	@Test
	public void sportFiguresFollowTheSteps() {
		SportAnalyzer rest = sport(day(0, 0), 0, 65);
		assertEquals(0, rest.getDistan(), 0);
		assertEquals(0, rest.getScore(), 0);
		assertEquals(0, rest.getDayIntsty());

		SportAnalyzer walk = sport(day(30, 100), 0, 65);
		assertEquals(30, walk.getMidIntstyTime());
		assertEquals(0, walk.getHighIntstyTime());
		SportAnalyzer run = sport(day(60, 150), 0, 65);
		assertEquals(60, run.getHighIntstyTime());
		assertTrue(run.getDistan() > walk.getDistan());
		assertTrue(run.getEnergy() > walk.getEnergy());
		assertTrue(run.getRice() > walk.getRice() && run.getCola() > run.getIceCream());
		assertEquals(100, run.getScore(), 0);
		assertEquals(2, run.getDayIntsty());
		assertTrue(walk.getScore() > 0 && walk.getScore() < 100);

		assertTrue(sport(day(60, 150), 1, 65).getDistan() < run.getDistan());
		assertTrue(sport(day(60, 150), 0, 90).getEnergy() > run.getEnergy());
		assertEquals(60, sport(day(60, 50), 0, 65).getLowIntstyTime());
	}

	private static SleepAnalyzer sleep(int hours, float deepShare) {
		int seconds = hours * 3600;
		int deep = (int) (seconds * deepShare);
		return new SleepAnalyzer().sleepAlgo(new int[] { seconds, deep, seconds - deep, 1, 20, 0 }, 6);
	}

	@Test
	public void sleepScoreRatesAndEnough() {
		assertTrue(Float.isNaN(sleep(0, 0).getSlpScore()));

		SleepAnalyzer good = sleep(8, 0.3f);
		assertEquals(0.3f, good.getDeepRate(), 1e-4);
		assertEquals(0.7f, good.getLightRate(), 1e-4);
		assertEquals(1, good.getIfEnough());
		SleepAnalyzer shallow = sleep(8, 0.1f);
		assertTrue(good.getSlpScore() > shallow.getSlpScore());
		assertTrue(good.getSlpRange() < shallow.getSlpRange());
		assertTrue(good.getSlpScore() <= 100);

		SleepAnalyzer shortNight = sleep(4, 0.3f);
		assertEquals(0, shortNight.getIfEnough());
		assertTrue(shortNight.getSlpScore() < good.getSlpScore());
		assertEquals(2, sleep(11, 0.3f).getIfEnough());
	}
}
