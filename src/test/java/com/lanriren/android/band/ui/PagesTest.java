/*
 * Robolectric tests drive the main screen's step and sleep pages and the step and sleep history
 * screens over rows that data() stores before each test. The tests assert the figures those
 * screens show, and they exercise a pull-to-refresh sync against the ServerRule, the share
 * chooser, and the history date strips. Helpers synthesise touches (pull, swipe, release, snap)
 * and then advance the main looper so posted work and animations run. Results are read back from
 * text views, started intents, broadcasts and the strip's scroll position. Tests that open
 * MainActivity count Timer threads before and after, to check that the ring animations end.
 */
package com.lanriren.android.band.ui;

import static com.lanriren.android.band.ServerRule.await;
import static com.lanriren.android.band.ui.AccountScreensTest.click;
import static com.lanriren.android.band.ui.AccountScreensTest.next;
import static com.lanriren.android.band.ui.AccountScreensTest.signIn;
import static com.lanriren.android.band.ui.AccountScreensTest.open;
import static com.lanriren.android.band.ui.AccountScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.ServerRule;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.Sleep;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.sqlite.StepDao;
import com.lanriren.android.band.ui.activity.MainActivity;
import com.lanriren.android.band.ui.activity.SleepHistoryActivity;
import com.lanriren.android.band.ui.activity.StepRecordActivity;
import com.lanriren.android.band.ui.fragment.SleepFragment;
import com.lanriren.android.band.ui.fragment.StepNewFragment;
import com.lanriren.android.band.utils.CommonUtils;
import com.lanriren.android.band.view.DonutsProgressView;

import java.io.InputStream;
import java.time.Duration;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The step and sleep pages and their histories over stored steps and sleep. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {
	/**
	 * Fifteen minutes in milliseconds. A slot index times SLOT is an offset from the day's base
	 * time, so slot 90 is 1350 minutes, or 22:30, as the comments in data() show.
	 */
	private static final long SLOT = 900000L;
	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * Stores one step row for day offset `day` (0 today, -1 yesterday). The distance is half the
	 * count: step(0, 40, 3000) stores 1500 at 10:00 today, which is the distance the sync test
	 * reads back after a download.
	 */
	private static void step(int day, int slot, int count) {
		Db.daoSession.getStepDao().insert(new Step(null, "band", DbData.getTimeMillis(0, day) + slot * SLOT, count / 2f, count, count / 4f, 123L, false));
	}

	private static void sleep(int day, int slot, int reading) {
		// Builds an array of eight equal readings: seven "reading, " pieces and a last bare value,
		// so sleep(0, 8, 1) stores "[1, 1, 1, 1, 1, 1, 1, 1]" at 02:00.
		String r = reading + ", ";
		Db.daoSession.getSleepDao().insert(new Sleep(null, "band", DbData.getTimeMillis(0, day) + slot * SLOT,
				"[" + r + r + r + r + r + r + r + reading + "]"));
	}

	@Before
	public void data() {
		// Runs before each test. Every test starts with today's 1200 + 3000 + 800 = 5000 steps
		// against a 10000 target, yesterday's 2000, and a night running from yesterday 22:30 to
		// 06:30 today.
		AppConfig.setTarget(10000);
		AppConfig.setWeight("60000");
		// Slots 32, 40 and 72 are 08:00, 10:00 and 18:00.
		step(0, 32, 1200);
		step(0, 40, 3000);
		step(0, 72, 800);
		step(-1, 40, 2000);
		sleep(-1, 90, 1);  // 22:30 deep
		sleep(-1, 91, 15); // 22:45 light
		sleep(0, 8, 1);    // 02:00 deep
		sleep(0, 9, 30);   // 02:15 awake
		sleep(0, 26, 1);   // 06:30 deep
	}

	private static void pull(View view, float dy) {
		// Drags from the view's centre by dy pixels: a DOWN, four MOVEs 50 ms apart each a quarter
		// further, then an UP at the full distance. A dy of 400 moves through +100, +200, +300 and
		// +400, and a negative dy pulls up.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Advancing the clock 200 ms runs what the gesture posted on the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static String textIn(View root, int id) {
		// Same as text() but under a fragment's root view instead of an activity.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The snapshot offered to the chooser, read back through its content URI. */
	private static void assertSharedSnapshot() throws Exception {
		// The share must start a chooser; the image travels as EXTRA_STREAM of the intent it
		// wraps.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		try (InputStream png = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
			byte[] head = new byte[4];
			// A PNG file opens with one non-ASCII byte followed by the letters PNG, so bytes 1 to
			// 3 are compared.
			assertEquals(4, png.read(head));
			assertEquals("PNG", new String(head, 1, 3));
		}
	}

	/** Drags the history's strip to a quarter cell past cell `index` and lets the screen snap. */
	private static void snap(Activity history, float divisor, int index) {
		View strip = history.findViewById(R.id.choose_date);
		// Cell width is the strip width over a divisor: 4.92 for days, 5.5 for weeks, 4.57 for
		// months. Index is zero-based, so with a 320 px strip and 4.92 a cell is 65 px, and index
		// 10 scrolls to 650 + 16 = 666.
		int cell = (int) Math.floor(strip.getWidth() / divisor);
		strip.scrollTo(cell * index + cell / 4, 0);
		release(history);
	}

	/** Lifts a finger from the history's strip where it stands and lets the screen snap. */
	private static void release(Activity history) {
		View strip = history.findViewById(R.id.choose_date);
		long t = SystemClock.uptimeMillis();
		// Only the lift is sent, with no DOWN, at the strip's current scroll position.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		strip.computeScroll(); // as the next frame drawn does: the smooth scroll's end
	}

	/** A touch on the history's page from raw y `from` to `to`. */
	private static void swipe(Activity history, float from, float to) {
		View page = history.findViewById(R.id.gv);
		long t = SystemClock.uptimeMillis();
		float x = page.getWidth() / 2f; // between the back and share buttons
		// No MOVE is sent, only a DOWN and an UP 100 ms apart; with equal from and to this is a
		// plain tap.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
		// idle() runs only what is already due, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Live timer threads. */
	private static long timers() {
		// java.util.Timer names unnamed threads Timer-0, Timer-1 and so on, so this counts every
		// live Timer thread whatever started it.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	/** The label drawn at the strip's left edge. */
	private static String leftCell(Activity history, int id) {
		TextView cells = history.findViewById(id);
		// The strip's scroll offset, turned into an x inside the cells' text layout by removing
		// the TextView's left edge and left padding.
		int x = history.findViewById(R.id.choose_date).getScrollX() - cells.getLeft() - cells.getTotalPaddingLeft();
		int start = 0;
		// The cells are one tab-separated text. For labels "1\t2\t3" the start offsets are 0, 2
		// and 4, and the label whose first character's rounded position equals x exactly wins.
		for (String label : cells.getText().toString().split("\t")) {
			if (Math.round(cells.getLayout().getPrimaryHorizontal(start)) == x) {
				return label;
			}
			start += label.length() + 1;
		}
		// No exact match gives the offset in the failure message instead of a label.
		return "none at " + x;
	}

	@Test
	public void stepPageFiguresRefreshSyncHistoryEditAndShare() throws Exception {
		signIn(server, "13800138010");
		// Drains the activities the sign-in started, so later checks of started activities see
		// only this test's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// Counted before MainActivity opens, so its ring timers are excluded from the baseline.
		long timersBefore = timers();
		MainActivity main = open(MainActivity.class, 0);
		assertEquals("5000", text(main, R.id.textView_stepcount));
		assertEquals("10000", text(main, R.id.textView_goalstep));
		assertEquals("25.0", text(main, R.id.tv1));
		assertEquals("12.5", text(main, R.id.tv2));
		assertEquals("0.75", text(main, R.id.tv3));
		// the rings turn to the share of the target walked: 5000 of 10000 is 180 degrees
		DonutsProgressView ring = main.findViewById(R.id.Dpv_passometer_outer);
		// Three seconds of main-looper time let the ring animation advance before polling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await(() -> ring.getProgress() == 181);
		await(() -> timers() <= timersBefore);

		View spinner = main.findViewById(R.id.scrollview_pull);
		String url = AppConfig.getServer();
		// Nothing normally listens on loopback port 1, so the sync's request fails quickly.
		AppConfig.setServer("http://127.0.0.1:1/");
		pull(main.findViewById(R.id.custom_view), 400);
		// A positive translation means the refresh spinner is showing.
		assertTrue(spinner.getTranslationY() > 0);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "broadcast_update_data".equals(i.getAction())));
		// the server unreachable: the rows stay unsynced for the next pull
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// Today's three rows; yesterday's row is not counted by getIsSync(0).
		assertEquals(3, DbData.getIsSync(0).size());
		AppConfig.setServer(url);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broadcast_re_update_data"));
		shadowOf(Looper.getMainLooper()).idle();
		pull(main.findViewById(R.id.custom_view), 400);
		// each of the 4 rows goes once
		await(() -> server.console().contains("stored 4 slots for 13800138010") && DbData.getIsSync(0).isEmpty());
		// Slot 80 is 20:00; this row is added after the upload.
		step(0, 80, 1000);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broadcast_re_update_data"));
		shadowOf(Looper.getMainLooper()).idle();
		// After the broadcast the spinner is back at rest, and the count includes the new row:
		// 5000 + 1000 = 6000.
		assertEquals(0f, spinner.getTranslationY(), 0);
		assertEquals("6000", text(main, R.id.textView_stepcount));

		click(main, R.id.iv_edit_step);
		assertEquals("SetTargetActivity:1", next());
		click(main, R.id.iv_share);
		assertSharedSnapshot();

		// a new phone: nothing local, the next pull brings the uploaded history back
		Db.daoSession.getStepDao().deleteAll();
		// Clears the DAO session's cached entities, so the count and queries below read only what
		// the download stores.
		Db.daoSession.clear();
		pull(main.findViewById(R.id.custom_view), 400);
		// Four rows, not five: the 20:00 row never reached the server, so today reads 5000 again.
		await(() -> Db.daoSession.getStepDao().count() == 4);
		assertEquals(5000, DbData.getDbstepNumber(0));
		assertEquals(2000, DbData.getDbstepNumber(-1));
		// 1500 is the distance step() stored for 3000 steps, surviving the round trip.
		assertEquals(1500f, Db.daoSession.getStepDao().queryBuilder().where(StepDao.Properties.Count.eq(3000)).unique().getDistance(), 0);
		// Downloaded rows count as synced.
		assertTrue(DbData.getIsSync(0).isEmpty());

		// Scrolls the page to its bottom so the upward pull that follows opens the history.
		main.findViewById(R.id.scrollview_pull).scrollTo(0, 10000);
		pull(main.findViewById(R.id.custom_view), -400);
		assertEquals("StepRecordActivity:-1", next());
		assertTrue(main.isFinishing());
	}

	private static Fragment page(MainActivity main, Class<? extends Fragment> page) {
		// get() throws if no fragment of that class is attached.
		return main.getFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
	}

	@Test
	public void newStepPageShowsTheSameFigures() throws Exception {
		// Marks the app signed in without a server sign-in.
		AppConfig.setLogin(true);
		MainActivity main = open(MainActivity.class, 2);
		View view = page(main, StepNewFragment.class).getView();
		assertEquals("5000", textIn(view, R.id.textView_stepcount));
		assertEquals("10000", textIn(view, R.id.textView_goalstep));
		assertEquals("0.75", textIn(view, R.id.tv3));
		view.findViewById(R.id.iv_edit_step).performClick();
		assertEquals("SetTargetActivity:1", next());
		view.findViewById(R.id.iv_share).performClick();
		assertSharedSnapshot();
	}

	@Test
	public void stepHistoryDayWeekMonthAndDateScroller() throws Exception {
		StepRecordActivity history = open(StepRecordActivity.class, 0);
		// a swipe low down, then a tap near the top: neither leaves the screen
		swipe(history, 400, 700);
		swipe(history, 10, 10);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(history, R.id.picker_day);
		// 1200 + 3000 + 800 = 5000 steps of 0.7 m for 65 kg: 3.5 km x 65 x 1.036 kcal
		assertEquals("235.69", text(history, R.id.analyse_day_calorie));
		// 5000 of the 10000 target.
		assertEquals("50%", text(history, R.id.analyse_day_finish_percent));

		// a release on the strip snaps today's cell to the left edge and loads that day
		Calendar now = Calendar.getInstance();
		// Day of year starts at 1, so snap() gets today - 1 and the left label should read today.
		int today = now.get(Calendar.DAY_OF_YEAR);
		snap(history, 4.92f, today - 1);
		assertEquals(today + "", leftCell(history, R.id.tv_horizontal_day));
		assertEquals("5000", text(history, R.id.tv_sum_step));
		assertEquals("当前天数为:" + today + "天", text(history, R.id.tv_currentCursor));
		// 365 or 366, the last cell of the strip.
		int days = now.getActualMaximum(Calendar.DAY_OF_YEAR);
		snap(history, 4.92f, days - 1);
		assertEquals(days + "", leftCell(history, R.id.tv_horizontal_day));

		click(history, R.id.picker_week);
		assertEquals(View.VISIBLE, history.findViewById(R.id.analyse_week).getVisibility());
		// today's 5000, and yesterday's 2000 where yesterday lies in the same week or month
		int yesterday = now.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? 0 : 2000;
		// Integer division: on a Monday yesterday falls in the previous week, so 5000 / 7 = 714;
		// otherwise 7000 / 7 = 1000.
		assertEquals((5000 + yesterday) / 7 + "", text(history, R.id.analyse_week_daily_step));
		// 52 or 53 for the default locale's week rules.
		int weeks = now.getActualMaximum(Calendar.WEEK_OF_YEAR);
		snap(history, 5.5f, weeks - 1);
		assertEquals(weeks + "周", leftCell(history, R.id.tv_horizontal_week));

		click(history, R.id.picker_month);
		yesterday = now.get(Calendar.DAY_OF_MONTH) == 1 ? 0 : 2000;
		// Always divided by 30, whatever the month's length: 7000 / 30 = 233, or 5000 / 30 = 166
		// on the 1st.
		assertEquals((5000 + yesterday) / 30 + "", text(history, R.id.analyse_month_daily_step));
		// MONTH is zero-based, so the expected label is MONTH + 1.
		snap(history, 4.57f, now.get(Calendar.MONTH));
		assertEquals(now.get(Calendar.MONTH) + 1 + "月", leftCell(history, R.id.tv_horizontal_month));
		assertEquals(5000 + yesterday + "", text(history, R.id.tv_sum_step));
		snap(history, 4.57f, 11);
		assertEquals("12月", leftCell(history, R.id.tv_horizontal_month));

		click(history, R.id.iv_sidebar);
		assertEquals("MainActivity:0", next());
		assertTrue(history.isFinishing());
	}

	@Test
	public void sleepPageShowsLastNightAndRefreshes() throws Exception {
		long timersBefore = timers();
		AppConfig.setLogin(true);
		MainActivity main = open(MainActivity.class, 0);
		// Leaving the sleep tab and coming back must reload the page, so that it shows the rows
		// stored in between.
		click(main, R.id.tv_tab_sleep);
		click(main, R.id.tv_tab_new_step);
		// a band sync stores the night's last quarter and more of today's steps meanwhile
		sleep(0, 27, 15); // 06:45 light
		step(0, 80, 1000);
		click(main, R.id.tv_tab_sleep);
		// deep 22:30, 02:00, 06:30; light 22:45, 06:45; awake 02:15
		assertEquals("1", text(main, R.id.textView_sleephour));
		assertEquals("30", text(main, R.id.textView_sleepminute));
		assertEquals("0小时45", text(main, R.id.tv_deep_sleep));
		assertEquals("0小时30", text(main, R.id.tv_shallow_sleep));
		assertEquals("0小时15", text(main, R.id.tv_awake_time));
		assertEquals("22:30", text(main, R.id.tv_start_time));
		// The end shown is the start of the last quarter, 06:45, not when that quarter ends.
		assertEquals("06:45", text(main, R.id.tv_end_time));
		assertTrue(((ViewGroup) main.findViewById(R.id.hongliang)).getChildAt(0) instanceof GraphicalView);
		click(main, R.id.tv_tab_new_step);
		assertEquals("6000", textIn(page(main, StepNewFragment.class).getView(), R.id.textView_stepcount));
		click(main, R.id.tv_tab_sleep);
		// Switching tabs back and forth must keep three fragments, not add more.
		assertEquals(3, main.getFragmentManager().getFragments().size());

		View refresh = page(main, SleepFragment.class).getView().findViewById(R.id.custom_view);
		pull(refresh, 400);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "broadcast_update_data".equals(i.getAction())));
		// the rings' timers end once the rings arrive
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await(() -> timers() <= timersBefore);
		((ViewGroup) refresh).getChildAt(0).scrollTo(0, 10000);
		pull(refresh, -400);
		assertEquals("SleepHistoryActivity:-1", next());
	}

	@Test
	public void sleepHistoryChartsTotalsAndDayAnalysis() throws Exception {
		SleepHistoryActivity history = open(SleepHistoryActivity.class, 0);
		// a swipe low down, then a tap near the top: neither leaves the screen
		swipe(history, 750, 1150);
		swipe(history, 10, 10);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// a release on the strip snaps today's cell to the left edge and loads last night:
		// 22:30 to 06:30, five quarters, three deep
		int today = CommonUtils.getDayOfyear();
		snap(history, 4.92f, today - 1);
		assertEquals(today + "", leftCell(history, R.id.tv_horizontal_day));
		// Only the five quarters from data() exist here; the 06:45 row is added by the other test
		// alone.
		assertEquals("1小时15", text(history, R.id.tv_deep_sleep));
		assertEquals("0小时45", text(history, R.id.tv_shallow_sleep));
		int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR);
		snap(history, 4.92f, days - 1);
		assertEquals(days + "", leftCell(history, R.id.tv_horizontal_day));

		click(history, R.id.picker_day);
		assertTrue(((ViewGroup) history.findViewById(R.id.layout_chart)).getChildAt(0) instanceof GraphicalView);
		// 45 of 75 minutes deep
		assertEquals("60%", text(history, R.id.analyse_day_finish_percent));
		assertEquals("20%", text(history, R.id.analyse_day_somnolence_percent));
		assertTrue(Integer.parseInt(text(history, R.id.analyse_day_score)) > 0);

		click(history, R.id.picker_week);
		assertTrue(((ViewGroup) history.findViewById(R.id.layout_chart)).getChildAt(0) instanceof GraphicalView);
		click(history, R.id.picker_month);
		assertTrue(((ViewGroup) history.findViewById(R.id.layout_chart)).getChildAt(0) instanceof GraphicalView);
		// Switching views replaces the chart rather than stacking a second one.
		assertEquals(1, ((ViewGroup) history.findViewById(R.id.layout_chart)).getChildCount());
		snap(history, 4.57f, 11);
		assertEquals("12月", leftCell(history, R.id.tv_horizontal_month));
		assertEquals("当前月份为:12月", text(history, R.id.tv_currentCursor));

		click(history, R.id.iv_share);
		assertSharedSnapshot();
		click(history, R.id.iv_sidebar);
		assertEquals("MainActivity:1", next());

		// at density 3 a release where the screen opened stays on the cell it opened at
		RuntimeEnvironment.setQualifiers("xxhdpi");
		SleepHistoryActivity dense = open(SleepHistoryActivity.class, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Finishes the scroll the screen started while opening, before lifting in place.
		dense.findViewById(R.id.choose_date).computeScroll();
		release(dense);
		// The cell the screen opened at reads today + 1, so the release must leave the cursor
		// there.
		assertEquals("当前天数为:" + (today + 1) + "天", text(dense, R.id.tv_currentCursor));
	}
}
