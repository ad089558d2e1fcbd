/*
 * Checks DbData's step and sleep queries against rows written straight into the greenDAO step and
 * sleep tables, with day, week and month ranges derived from the current clock. The helpers store
 * rows the way the service does, one per 15-minute slot at midnight plus slot times SLOT, with the
 * other step fields derived from the count. Each test places rows inside and just outside the
 * asked range and asserts totals, per-hour or per-day lists, sleep stage counts and daily
 * averages.
 */
package com.lanriren.android.band.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.AnalyseInfo;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DbData over the real greenDAO database that the app's Application opens. */
@RunWith(RobolectricTestRunner.class)
public class DbDataTest {
	/**
	 * 15 minutes in milliseconds (900000); a day holds slots 0 to 95, and slot 40 is 10:00.
	 */
	private static final long SLOT = 15 * 60 * 1000L;

	/** 00:00 of today plus dayOffset days. */
	private static long midnight(int dayOffset) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Fields are zeroed before add, and Calendar carries the day change into month and year,
		// so negative offsets across a month start work.
		cal.add(Calendar.DATE, dayOffset);
		return cal.getTimeInMillis();
	}

	/** Days from this week's Monday to today, 6 on a Sunday. */
	private static int sinceMonday() {
		// DAY_OF_WEEK runs from 1 on Sunday to 7 on Saturday; +5 mod 7 maps Monday (2) to 0,
		// Saturday (7) to 5 and Sunday (1) to 6.
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/** Stores a row as the service does: slot of the day, ActiveTime 123, device "band". */
	private static void step(long dayStart, int slot, int count) {
		// The fields after the time are count/2, count and count/4, so 1000 steps give the 500 and
		// 250 the day totals assert.
		Db.daoSession.getStepDao().insert(new Step(null, "band", dayStart + slot * SLOT, count / 2f, count, count / 4f, 123L, false));
	}

	private static void sleep(long dayStart, int slot, int reading) {
		String value = "[" + reading + ", " + reading + ", " + reading + ", " + reading + ", " + reading + ", " + reading
				+ ", " + reading + ", " + reading + "]";
		// insertOrReplace lets a second row for the same slot replace the first, which the sleep
		// test relies on.
		Db.daoSession.getSleepDao().insertOrReplace(new Sleep(null, "band", dayStart + slot * SLOT, value));
	}

	@Test
	public void todayTotalsAndHourlyListCountEverySlotOfTheDay() {
		step(midnight(0), 0, 100);   // 00:00
		step(midnight(0), 40, 200);  // 10:00
		step(midnight(0), 41, 300);  // 10:15
		step(midnight(0), 93, 400);  // 23:15
		step(midnight(-1), 40, 5000);

		// Only today's four rows count (100+200+300+400); 60 is four slots of 15 minutes.
		assertEquals(1000, DbData.getDbstepNumber(0));
		assertEquals(500, DbData.getDbstepMiles(0));
		assertEquals(250, DbData.getDbstepCalorie(0));
		assertEquals(60, DbData.getDbStepTime(0));
		assertEquals(5000, DbData.getDbstepNumber(-1));

		// Slots go to hour slot/4: slots 40 and 41 add up to 500 in hour 10, and slot 93 lands in
		// hour 23.
		List<Integer> hours = DbData.getDbHourStep(0);
		assertEquals(24, hours.size());
		assertEquals(100, (int) hours.get(0));
		assertEquals(500, (int) hours.get(10));
		assertEquals(400, (int) hours.get(23));
		assertEquals(0, (int) hours.get(11));
	}

	@Test
	public void weekListAndWeekTotals() {
		long monday = midnight(-sinceMonday());
		// Monday is index 0, so a row one day after Monday is index 1; six days before Monday is
		// the previous week's Tuesday.
		step(monday + 86400000L, 40, 700);          // Tuesday of this week
		step(monday - 6 * 86400000L, 40, 300);      // Tuesday of last week
		step(monday - 13 * 86400000L, 40, 50);      // two weeks ago

		List<Integer> week = DbData.getWeekStep(0);
		assertEquals(7, week.size());
		assertEquals(700, (int) week.get(1));
		assertEquals(300, (int) DbData.getWeekStep(-1).get(1));
		// the totals cover the week the list does
		assertEquals(700, DbData.getDbstepNumberweek(0).getStepNumber());
		StepData lastWeek = DbData.getDbstepNumberweek(-1);
		assertEquals(300, lastWeek.getStepNumber());
		assertEquals(150, lastWeek.getStepMiles());
		assertEquals(15, lastWeek.getStepTime());
		assertEquals(50, DbData.getDbstepNumberweek(-2).getStepNumber());
		// Type 2 is the week sum, and the three weeks together give 700+300+50.
		assertEquals(1050, DbData.getStepSum(2, 0) + DbData.getStepSum(2, -1) + DbData.getStepSum(2, -2));
	}

	@Test
	public void monthListAndMonthTotals() {
		// On the 15th of a month this is 1-15 = -14 days, the first of the month.
		long first = midnight(1 - Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		step(first, 0, 100);
		step(first + 86400000L, 40, 200);
		step(DbData.getTimesMonthmorning(-1) + 86400000L, 40, 900);

		List<Integer> month = DbData.getMonthStep(0);
		assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), month.size());
		assertEquals(100, (int) month.get(0));
		assertEquals(200, (int) month.get(1));
		assertEquals(300, DbData.getDbstepNumberMonth(0).getStepNumber());
		// Two stored slots this month, 15 minutes each.
		assertEquals(30, DbData.getDbstepNumberMonth(0).getStepTime());
		assertEquals(900, DbData.getDbstepNumberMonth(-1).getStepNumber());
		assertEquals(900, DbData.getStepSum(3, -1));
	}

	@Test
	public void minuteSeriesIsTheAskedDaySpreadOverItsMinutes() {
		step(midnight(-2), 40, 150); // 10:00 two days ago
		step(midnight(-2), 95, 30);  // 23:45
		step(midnight(0), 40, 900);

		// Indexes are minutes from midnight, so 600 to 614 are the 10:00 slot and 599 and 615 lie
		// just outside it; the asserted values fix what the series holds there.
		float[] minutes = DbData.getDbMinuteStep(-2);
		assertEquals(1440, minutes.length);
		assertEquals(30f, minutes[599], 0);
		assertEquals(40f, minutes[600], 0);
		assertEquals(40f, minutes[614], 0);
		assertEquals(30f, minutes[615], 0);
		assertEquals(32f, minutes[1439], 0);
	}

	@Test
	public void nightSleepStagesAndStageArray() {
		long yesterday = midnight(-1);
		// The night runs from 20:00 yesterday; per the row comments, reading 1 or 2 is deep, 15
		// light and 30 wake.
		sleep(yesterday, 80, 1);   // 20:00 deep, the night's first slot
		sleep(yesterday, 89, 15);  // 22:15 light
		sleep(yesterday, 90, 30);  // 22:30 wake
		sleep(midnight(0), 20, 2); // 05:00 deep
		sleep(yesterday, 60, 1);   // 15:00, outside the night
		sleep(midnight(0), 20, 1); // the band sends the slot again: replaced, not doubled

		// Two deep slots, one light, one wake, four in all; the 15:00 row lies outside the night
		// and the replaced 05:00 row stays deep.
		SleepData night = DbData.getDeepsleep(0);
		assertEquals(2, night.getDeepsleep());
		assertEquals(1, night.getSomnolence());
		assertEquals(1, night.getWake());
		assertEquals(4, night.getTime());
		assertEquals("20:00", night.getStartTime());
		assertEquals("05:00", night.getEndTime());

		List<?> list = DbData.getDeepSleepList(0);
		assertEquals("20:00", list.get(0));
		assertEquals("05:00", list.get(1));
		// One value per slot in time order: deep 1, light 2, wake 3.
		assertArrayEquals(new double[] { 1, 2, 3, 1 }, (double[]) list.get(2), 0);
		assertEquals(true, list.get(3));
	}

	@Test
	public void weekSleep() {
		long monday = midnight(-sinceMonday());
		sleep(monday, 80, 1);
		sleep(monday, 89, 15);
		sleep(monday, 90, 15);
		sleep(monday, 91, 30);

		// Each array holds one stage across the week's days, in seconds: Monday's single deep slot
		// is 900, the two light slots 1800.
		List<double[]> week = DbData.getSleepweek(0);
		assertEquals(900, week.get(0)[0], 0);
		assertEquals(1800, week.get(1)[0], 0);
		assertEquals(900, week.get(2)[0], 0);
		SleepData weekSum = DbData.getWeekSleep(0);
		assertEquals(1, weekSum.getDeepsleep());
		assertEquals(2, weekSum.getSomnolence());
		assertEquals(1, weekSum.getWake());
	}

	@Test
	public void monthSleep() {
		long first = DbData.getTimesMonthmorning(0);
		sleep(first + 86400000L, 80, 1);
		sleep(first + 86400000L, 91, 25);
		List<double[]> month = DbData.getSleepmonth(0);
		// Each array holds one day per entry, so its length is the month's day count; the second
		// day's deep and wake slots each give 900, with reading 25 counted as wake.
		assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), month.get(0).length);
		assertEquals(900, month.get(0)[1], 0);
		assertEquals(900, month.get(2)[1], 0);
		SleepData monthSum = DbData.getMonthSleep(0);
		assertEquals(1, monthSum.getDeepsleep());
		assertEquals(0, monthSum.getSomnolence());
		assertEquals(1, monthSum.getWake());
	}

	/** An hour at 120 steps a minute (7200 steps) from slot `first`. */
	private static void hour(long dayStart, int first) {
		// Four slots of 1800 make 7200 steps, the hour HOUR_KCAL is worked out for.
		for (int slot = first; slot < first + 4; slot++) {
			step(dayStart, slot, 1800);
		}
	}

	/** 7200 steps of 0.7 m for 60 kg: 5.04 km x 60 x 1.036 kcal. */
	private static final float HOUR_KCAL = 313.2864f;

	@Test
	public void weekAverageRunsFromMondayToToday() {
		// The weight string is in grams, 60000 for 60 kg.
		AppConfig.setWeight("60000");
		int sinceMonday = sinceMonday();
		hour(midnight(-sinceMonday), 40);
		hour(midnight(0), 60);
		step(midnight(-sinceMonday - 1), 40, 1800); // a quarter of an hour on the Sunday before

		AnalyseInfo week = DbData.getAverageAnalyseInfo(2, 0);
		// Two hours this week divided over Monday to today inclusive; on a Monday both hours fall
		// on one day and the divisor is 1.
		assertEquals(2 * HOUR_KCAL / (sinceMonday + 1), week.getEnergy(), 1e-2);
		assertEquals(120 / (sinceMonday + 1), week.getHighIntstyTime());
		AnalyseInfo lastWeek = DbData.getAverageAnalyseInfo(2, -1);
		assertEquals(HOUR_KCAL / 4 / 7, lastWeek.getEnergy(), 1e-2);
		// The Sunday quarter hour belongs to last week, averaged over all seven days; 15/7 is
		// integer division, so 2.
		assertEquals(15 / 7, lastWeek.getHighIntstyTime());
	}

	@Test
	public void monthAverageRunsFromTheFirstToToday() {
		AppConfig.setWeight("60000");
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		hour(midnight(1 - day), 40);
		hour(midnight(0), 60);
		step(midnight(-day), 40, 1800); // a quarter of an hour on the last day of the month before

		AnalyseInfo month = DbData.getAverageAnalyseInfo(3, 0);
		// Averages divide by today's day of the month, counting the first through today; the row
		// on the previous month's last day is left out.
		assertEquals(2 * HOUR_KCAL / day, month.getEnergy(), 1e-2);
		assertEquals(120 / day, month.getHighIntstyTime());
	}
}
