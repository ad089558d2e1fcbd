/*
 * Shows a sleep history screen with day, week and month modes. A horizontal scroller of ticks
 * picks a period. Each time the scroller settles, or a picker is tapped, the bar chart in
 * mSleepChart and the summary and analysis texts are redrawn for that period. setChartView and
 * setSleepAnalyseView take an offset from the current period and a 0/1/2 mode code, while the
 * field type keeps the 1/2/3 mode the scroller uses. initUI binds the views the other methods
 * write to, and initListener adds a downward swipe on the outer scroll view that returns to
 * MainActivity.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanriren.algo.SleepAnalyzer;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.SleepData;
import com.lanriren.android.band.utils.CommonUtils;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ScreenUtils;
import com.lanriren.android.band.view.MyScrollview;

import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;

public class SleepHistoryActivity extends BaseActivity {
	private static final String TAG = "SleepHistoryActivity";

	private SalesStackedBarChart mChart;
	private LinearLayout mSleepChart;
	private TextView dayPicker, weekPicker, monthPicker, horizontalTvDay,
			horizontalWeek, horizontalTvMonth, currentCursorTv, sumSleep,
			sumDeepSleep, sumAwakeSleepTime;
	private LinearLayout analyse_day, analyse_week, analyse_month;
	
	/**
	 * Raw screen Y of the last press and release on mScrollView; initListener compares them on
	 * every touch event to detect a downward swipe.
	 */
	float down = 0;
	float up = 0;

	private ScrollView mScrollView;

	private ImageView mBack;
	private ImageView mShare;

	private TextView dayScore, dayDeepPercent, dayDeepDesc,
			daySomnolencePercent, daySomnolenceDesc, dayWakeTimes,
			dayWakeTimesDesc, daySleepSugguest;
	private ProgressBar mProgressBar;

	private TextView weekPerDayTotalSleep, weekPerDayTotalDeepSleep,
			weekPerDayTotalWake, weekSuggest, weekAverageWakeAndSleep,
			weekEarlyWakeAndLasterSleep, weekShortSleepAndLongSleep;

	private TextView monthPerDayTotalSleep, monthPerDayTotalDeepSleep,
			monthPerDayTotalWake, monthSuggest, montAverageWakeAndSleep,
			montEarlyWakeAndLasterSleep, montShortSleepAndLongSleep, monthanalyze;

	private ImageView mImView;
	private GraphicalView graphicalView;

	/**
	 * Current mode for the scroller and picker: 1 day, 2 week, 3 month. This differs from the
	 * 0/1/2 codes passed to setChartView and setSleepAnalyseView.
	 */
	private int type = 1;

	/**
	 * Divisors of the scroller width: floor(width / divisor) is one tick in pixels, and a period's
	 * index times that tick is its scroll position. dayxs is rewritten by screen density in initUI
	 * and in the snap handler.
	 */
	private float dayxs = 4.92f;
	private float monthxs = 4.57f;
	private float weekxs = 5.5f;

	private MyScrollview choasetimeMsv;
	private TranslateAnimation mAnimation;

	/**
	 * Replaced by the object sleepAlgo returns each time the day analysis runs; the score and rate
	 * getters read from that result.
	 */
	private SleepAnalyzer mSleepAnalyer;

	/**
	 * Week or month list last loaded from DbData; setChartView clears it at the start of every
	 * call, before its branch may load a new one.
	 */
	private List<double[]> sleepdata;
	
	/**
	 * Binds the day, week and month analysis views; it must run before setSleepAnalyseView, which
	 * writes into the day views.
	 */
	private void initAnalyseView(){
		// 分析view
				mImView = (ImageView) findViewById(R.id.im_smile);
				dayScore = (TextView) findViewById(R.id.analyse_day_score);
				dayDeepPercent = (TextView) findViewById(R.id.analyse_day_finish_percent);
				mProgressBar = (ProgressBar) findViewById(R.id.my_progress_day);
				dayDeepDesc = (TextView) findViewById(R.id.tv_current_day_deep_sleep);
				daySomnolencePercent = (TextView) findViewById(R.id.analyse_day_somnolence_percent);
				daySomnolenceDesc = (TextView) findViewById(R.id.tv_current_day_somnolence_sleep_desc);
				dayWakeTimes = (TextView) findViewById(R.id.tv_current_day_wake_times);
				dayWakeTimesDesc = (TextView) findViewById(R.id.tv_current_day_wake_times_desc);
				daySleepSugguest = (TextView) findViewById(R.id.tv_day_sleep_suggest);

				weekPerDayTotalSleep = (TextView) findViewById(R.id.tv_total_sleep_day);
				weekPerDayTotalDeepSleep = (TextView) findViewById(R.id.tv_total_deep_sleep_week);
				weekPerDayTotalWake = (TextView) findViewById(R.id.tv_awake_time_day);
				weekSuggest = (TextView) findViewById(R.id.tv_sleep_week_suggest);
				weekAverageWakeAndSleep = (TextView) findViewById(R.id.tv_sleep_week_analyze_average_wake_and_sleep);
				weekEarlyWakeAndLasterSleep = (TextView) findViewById(R.id.tv_sleep_week_analyze_earlyWake_and_lasterSleep);
				weekShortSleepAndLongSleep = (TextView) findViewById(R.id.tv_sleep_week_analyze_shortSleep_and_longSleep);

				monthPerDayTotalSleep = (TextView) findViewById(R.id.tv_month_average_total_sleep);
				monthPerDayTotalDeepSleep = (TextView) findViewById(R.id.tv_shallow_sleep_month);
				monthPerDayTotalWake = (TextView) findViewById(R.id.tv_awake_time_month);
				monthSuggest = (TextView) findViewById(R.id.tv_sleep_month_suggest);
				montAverageWakeAndSleep = (TextView) findViewById(R.id.tv_sleep_month_analyze_average_wake_and_sleep);
				montEarlyWakeAndLasterSleep = (TextView) findViewById(R.id.tv_sleep_month_analyze_earlyWake_and_lasterSleep);
				montShortSleepAndLongSleep = (TextView) findViewById(R.id.tv_sleep_month_analyze_shortSleep_and_longSleep);
				
	}

	// 初始化UI
	@Override
	public void initUI() {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.activity_sleephistory);
		sumAwakeSleepTime = (TextView) findViewById(R.id.tv_awake_time);
		mSleepAnalyer = new SleepAnalyzer();
		mSleepChart = (LinearLayout) findViewById(R.id.layout_chart);

		mScrollView = (ScrollView) findViewById(R.id.gv);

		// 日周月picker
		dayPicker = (TextView) findViewById(R.id.picker_day);
		weekPicker = (TextView) findViewById(R.id.picker_week);
		monthPicker = (TextView) findViewById(R.id.picker_month);
		// 分析view
		analyse_day = (LinearLayout) findViewById(R.id.analyse_day);
		analyse_week = (LinearLayout) findViewById(R.id.analyse_week);
		analyse_month = (LinearLayout) findViewById(R.id.analyse_month);

		horizontalTvDay = (TextView) findViewById(R.id.tv_horizontal_day);
		horizontalWeek = (TextView) findViewById(R.id.tv_horizontal_week);
		horizontalTvMonth = (TextView) findViewById(R.id.tv_horizontal_month);
		currentCursorTv = (TextView) findViewById(R.id.tv_currentCursor);
		choasetimeMsv = (MyScrollview) findViewById(R.id.choose_date);
		sumSleep = (TextView) findViewById(R.id.tv_deep_sleep);
		sumDeepSleep = (TextView) findViewById(R.id.tv_shallow_sleep);

		mBack = (ImageView) findViewById(R.id.iv_sidebar);
		mShare = (ImageView) findViewById(R.id.iv_share);
		// The activity itself is passed as the listener; processClick switches on these view ids.
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);

		dayPicker.setOnClickListener(this);
		weekPicker.setOnClickListener(this);
		monthPicker.setOnClickListener(this);
		
		// Runs before the first setSleepAnalyseView call so that dayScore and the other day views
		// are bound when written.
		initAnalyseView();
		/** ----加载默认 ---- **/
		setChartView(0, 0);
		setSleepAnalyseView(-1, 0);

		choasetimeMsv.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		choasetimeMsv.setHorizontalScrollBarEnabled(false);

		horizontalTvDay.setText(CommonUtils.getDayCount());
		// The first scroll takes the day divisor that the snap below takes at this density.
		if (getResources().getDisplayMetrics().density == 3) {
			dayxs = 5.05f;
		}
		// Runs 5 ms later on the main thread and scrolls to the tick of the current period. Before
		// layout, getWidth returns 0, which would make every target 0.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (type) {
				case 1:
					horizontalTvMonth.setVisibility(View.GONE);
					horizontalWeek.setVisibility(View.GONE);
					horizontalTvDay.setVisibility(View.VISIBLE);
					horizontalTvDay.setText(CommonUtils.getDayCount());
					// Target is the tick width times the day of year; e.g. width 1080 with dayxs
					// 4.92 gives a tick of 219, so day 100 scrolls to 21900.
					choasetimeMsv.smoothScrollTo((int) (Math
							.floor(choasetimeMsv.getWidth() / dayxs) * CommonUtils
							.getDayOfyear()), 0);
					break;
				case 2:
					horizontalTvMonth.setVisibility(View.GONE);
					horizontalTvDay.setVisibility(View.GONE);
					horizontalWeek.setVisibility(View.VISIBLE);
					horizontalWeek.setText(CommonUtils.getWeekString());
					choasetimeMsv.smoothScrollTo((int) (Math
							.floor(choasetimeMsv.getWidth() / weekxs) * CommonUtils
							.getWeekOfyear()), 0);
					break;
				case 3:
					horizontalTvMonth.setVisibility(View.VISIBLE);
					horizontalTvDay.setVisibility(View.GONE);
					horizontalWeek.setVisibility(View.GONE);
					horizontalWeek.setText(CommonUtils.getMonthString());
					choasetimeMsv.smoothScrollTo((int) (Math
							.floor(choasetimeMsv.getWidth() / monthxs) * CommonUtils
							.getMonthOfyear()), 0);
					break;

				default:
					break;
				}
			}
		}, 5);

		// 滑动停止后对齐到最近的刻度并刷新对应日期的数据
		choasetimeMsv.setOnTouchListener(new View.OnTouchListener() {
			// scrollY recorded at the previous check; a check snaps only when the scroller still
			// reports this value.
			private int lastY = 0;
			// Message code for a settle check. A message with any other code queues a fresh check
			// carrying this code.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					MyScrollview scroller = (MyScrollview) msg.obj;
					// When getScrollY differs from lastY, this message ends with no snap and no
					// further check queued.
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							float scale = getApplicationContext()
									.getResources().getDisplayMetrics().density;
							MyLog.e("scale==", scale + "");
							int to = 0;

							// The 1/2/3 mode chooses the divisor and the period of year to offset
							// against, and is passed on as 0/1/2.
							switch (type) {
							case 1:
								// Only densities 2 and 3 get a fixed divisor; any other density
								// keeps dayxs at its current value.
								if (scale == 2) {
									dayxs = 4.92f;
								} else if (scale == 3) {
									dayxs = 5.05f;
								}
								int tick = (int) Math
										.floor(choasetimeMsv.getWidth() / dayxs);
								// Snap to the nearest tick; tick is its width in pixels.
								// For example, a width of 1080 / 4.92 gives floor(219.5) = 219. A
								// scrollX of 500 gives offset 2 and remainder 62, which is under
								// half a tick (109), so the scroller snaps back to 438.
								int offset = choasetimeMsv.getScrollX() / tick;
								int tmp = choasetimeMsv.getScrollX() % tick;
								if (tmp < tick / 2) {
									scroller.smoothScrollTo(offset * tick, 0);
									// The offset passed on is the label minus getDayOfyear(); e.g.
									// offset 97 with day of year 100 gives label 98 and to = -2,
									// two days back.
									to = offset - CommonUtils.getDayOfyear()
											+ 1;
									currentCursorTv.setText("当前天数为:"
											+ (offset + 1) + "天");
								} else {
									// Rounding up to the next tick makes both to and the shown
									// label one higher than in the branch above.
									scroller.smoothScrollTo((offset + 1) * tick,
											0);
									to = offset - CommonUtils.getDayOfyear()
											+ 2;
									currentCursorTv.setText("当前天数为:"
											+ (offset + 2) + "天");
								}

								// Only logs the stored sleep time for this offset; the value is
								// not used further.
								MyLog.e("DbData.getSleepTime(to)", DbData.getSleepTime(to) + " " + to);

								// Both views reload with mode code 0, the day layout.
								setChartView(to, 0);
								setSleepAnalyseView(to, 0);
								break;
							case 2:
								// Same snap as for days, but using weekxs, getWeekOfyear and mode
								// code 1.
								int tick1 = (int) Math
										.floor(choasetimeMsv.getWidth() / weekxs);
								int offset1 = choasetimeMsv.getScrollX()
										/ tick1;
								int tmp1 = choasetimeMsv.getScrollX() % tick1;
								if (tmp1 < tick1 / 2) {
									scroller.smoothScrollTo(offset1 * tick1, 0);
									to = offset1 - CommonUtils.getWeekOfyear()
											+ 1;
									currentCursorTv.setText("当前周数为:"
											+ (offset1 + 1) + "周");
								} else {
									scroller.smoothScrollTo(
											(offset1 + 1) * tick1, 0);
									to = offset1 - CommonUtils.getWeekOfyear()
											+ 2;
									currentCursorTv.setText("当前周数为:"
											+ (offset1 + 2) + "周");
								}
								setChartView(to, 1);
								setSleepAnalyseView(to, 1);
								break;
							case 3:
								// Same snap again for months, using monthxs, getMonthOfyear and
								// mode code 2.
								int tick2 = (int) Math
										.floor(choasetimeMsv.getWidth() / monthxs);
								int offset2 = choasetimeMsv.getScrollX()
										/ tick2;
								int tmp2 = choasetimeMsv.getScrollX() % tick2;
								if (tmp2 < tick2 / 2) {
									scroller.smoothScrollTo(offset2 * tick2, 0);
									to = offset2 - CommonUtils.getMonthOfyear()
											+ 1;
									currentCursorTv.setText("当前月份为:"
											+ (offset2 + 1) + "月");
								} else {
									scroller.smoothScrollTo(
											(offset2 + 1) * tick2, 0);
									to = offset2 - CommonUtils.getMonthOfyear()
											+ 2;
									currentCursorTv.setText("当前月份为:"
											+ (offset2 + 2) + "月");
								}
								setChartView(to, 2);
								setSleepAnalyseView(to, 2);
								break;
							default:
								break;
							}
						}
					} else {
						// Queues a check 1 ms later and records the current scrollY as the
						// baseline that check compares against.
						handler.sendMessageDelayed(handler.obtainMessage(
								touchEventId, scroller), 1);
						lastY = scroller.getScrollY();
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 500);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}
				return false;
			}

		});
	}

	// 初始化监听事件
	@Override
	public void initListener() {
		
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			// Read once, when the listener is created, and only logged.
			int offet = mScrollView.getScrollY();
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				
				float y = motionEvent.getRawY();
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.e("FOR ACTION", "ACTION_DOWN" + offet  + "  " + y);
					// Start of a gesture; together with up this feeds the swipe test below.
					down = motionEvent.getRawY();
					up = down; // a new gesture: the last one's release no longer counts
					break;
				case MotionEvent.ACTION_MOVE:
					Log.e("FOR ACTION", "ACTION_MOVE" + offet  + "  " + y);
					break;
				case MotionEvent.ACTION_SCROLL:
					Log.e("FOR ACTION", "ACTION_SCROLL" + offet  + "  " + y);
					break;
				case MotionEvent.ACTION_UP:
					Log.e("FOR ACTION", "ACTION_UP" + offet  + "  " + y);
					// Release position; the swipe test can only pass after this, because
					// ACTION_DOWN resets up to down.
					up = motionEvent.getRawY();
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					Log.e("FOR ACTION", "ACTION_POINTER_DOWN" + offet  + "  " + y);
				default:
					break;
				}
				
				// 从上方向下滑动足够距离时返回主界面
				if (up - down > 350) {
					// Example: a press at raw Y 300 and a release at 700 gives 400 > 350 with down
					// < 700. MainActivity then opens with flag 1 and this activity finishes, the
					// same exit as the back icon.
					if (down < 700) {
					Intent intent = new Intent(SleepHistoryActivity.this, MainActivity.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slideup, R.anim.stay);
				}}
				
				// Returning false keeps the scroll view's own scrolling working.
				return false;
			}
		}); 
	}

	/**
	 * 
	 * @param day
	 *            如果为0就是今天,如果小于0就是过去的天数，如果大于0就是未来的天数"
	 * 
	 * @param type
	 *            0的时候是日，1的时候是周，2的时候是月;
	 */
	private void setSleepAnalyseView(int day, int type) {
		
	
		// Only code 0 fills the views; for codes 1 and 2 the analysis views keep their previous
		// text.
		switch (type) {
		case 0:
			// 分析view
			SleepData deepsleep = new SleepData();
			deepsleep = DbData.getDeepsleep(day);
			// The stored counts are 15-minute units, turned into seconds here; e.g. 32 units give
			// 32*15*60 = 28800 s, which is 8 hours.
			int sleepTime = (deepsleep.getTime()*15*60);// 总睡眠时间
			int deepTime = (deepsleep.getDeepsleep()*15*60);// 深睡眠时间
			int somenubitionTime = (deepsleep.getSomnolence()*15*60);// 浅睡眠时间
			// Fixed values, not read from DbData, so the wake count shown below is 1 for every
			// day.
			int get_up_times = 1;// 失眠次数
			int initSlpInt = 20;
			int standardSlpInt = 0;
			
			// sleepAlgo takes these six values in this order, with the array length as the count.
			int sleepInfo[] = { sleepTime, deepTime, somenubitionTime,
					get_up_times, initSlpInt, standardSlpInt };
			
			
			
			mSleepAnalyer = mSleepAnalyer.sleepAlgo(sleepInfo,
					sleepInfo.length);
			// The cast drops the fraction; e.g. a score of 83.7 shows as 83.
			dayScore.setText((int) mSleepAnalyer.getSlpScore() + "");
			
			// NaN is detected through its string form. A NaN score gives equal start and end X of
			// 30 dp, so the icon stays put. Otherwise it slides 2.8 dp per point; e.g. a score of
			// 80 moves it from 30 to 254 dp.
			if((mSleepAnalyer.getSlpScore()+"").equals("NaN")){
				mAnimation = new TranslateAnimation(
						CommonUtils.dp2px(this.getResources(), 30),
						CommonUtils.dp2px(this.getResources(), 30),
						0f, 0f);
			}else{
			mAnimation = new TranslateAnimation(
					CommonUtils.dp2px(this.getResources(), 30),
					CommonUtils.dp2px(this.getResources(), 30 + (float) (mSleepAnalyer.getSlpScore() * 2.8)),
					0f, 0f);}
			mAnimation.setFillAfter(true); // True:图片停在动画结束位置
			// The slide starts 1.5 s after startAnimation and lasts another 1.5 s.
			mAnimation.setStartOffset(1500);
			mAnimation.setDuration(1500);
			mImView.startAnimation(mAnimation);

			// The rate becomes a truncated percent; e.g. 0.257 gives 25, used for both the label
			// and the progress bar.
			int rate = (int) (mSleepAnalyer.getDeepRate() * 100);
			String dayrate = (rate + "%");
			dayDeepPercent.setText(dayrate);
			mProgressBar.setProgress(rate);

			String sleepTimeDesc = "";
			// Units are split into hours and minutes: 9 units are 135 minutes, giving "2小时15分".
			sleepTimeDesc = deepsleep.getDeepsleep() * 15 / 60 + "小时"
					+ deepsleep.getDeepsleep() * 15 % 60 + "分";
			// One peer-ranking percent from getSlpRange is put into both the deep and the light
			// sleep text.
			int domnationRate = (int) (mSleepAnalyer.getSlpRange() * 100);
			String domnationPercent = (domnationRate + "%");
			dayDeepDesc.setText("当日深度睡眠时间为" + sleepTimeDesc + ",占总睡眠时间的"
					+ dayrate + ",在全国同龄人中处于前" + domnationPercent
					+ "的水平!");

			int deepLightRate = (int) (mSleepAnalyer.getLightRate() * 100);
			String dayLightrate = (deepLightRate + "%");
			daySomnolencePercent.setText(dayLightrate);
			String sleeploghtsleepTimeDesc = "";
			sleeploghtsleepTimeDesc = deepsleep.getSomnolence() * 15 / 60
					+ "小时" + deepsleep.getSomnolence() * 15 % 60 + "分";
			daySomnolenceDesc.setText("当日浅度睡眠时间为" + sleeploghtsleepTimeDesc
					+ ",占总睡眠时间的" + dayLightrate + ",在全国同龄人中处于前"
					+ domnationPercent + "的水平!");

			int sleepTimes = sleepInfo[3];
			String sleepTimesDesc = (sleepTimes + "次");
			dayWakeTimes.setText(sleepTimesDesc);
			// sleepTimes comes from sleepInfo[3], so it equals get_up_times above.
			if (sleepTimes == 0) {
				dayWakeTimesDesc
						.setText("在昨晚睡眠过程中,你共清醒了0次,睡眠环境还不错,请继续保持!");
			} else {
				dayWakeTimesDesc.setText("在昨晚睡眠过程中,你共清醒了"
						+ sleepTimesDesc + ",睡眠环境还需要改善!");
			}

			// Codes 0, 1 and 2 each choose a tip; any other value leaves the previous tip in
			// place.
			int needSleep = mSleepAnalyer.getIfEnough();
			if (needSleep == 0) {
				daySleepSugguest
						.setText("每天多睡15分钟：研究表明,妇女每天所需要的睡眠时间比男子多15分钟,因此建议女性每天多睡15分钟.");
			} else if (needSleep == 1) {
				daySleepSugguest
						.setText("睡前减慢呼吸节奏。睡前可以适当静坐，散步，看慢节奏的电视，听低缓的音乐等，使身体逐渐入静，静则生阴，阴盛则寐，最好的办法是趟在床上做几分钟静气功，做到精神内守，入睡后，睡眠质量才会最好。");
			} else if (needSleep == 2) {
				daySleepSugguest
						.setText("守时。保证完美睡眠的最佳方式是严格守时。为保持你生物钟的同步性，请稍微减少每天的睡眠时长，并尽量每天在同一时间起床。");
			}

			
			break;
		default:
			break;
		}

	}

	/** 初始化数据 **/
	@Override
	public void initData() {
	}

	/**
	 * 
	 * @param day
	 *            如果为0就是今天,如果小于0就是过去的天数，如果大于0就是未来的天数"
	 * @param time
	 *            0的时候是日，1的时候是周，2的时候是月;
	 */
	private void setChartView(int day, int time) {

		// The previous chart view is removed first so that only one chart is ever added to the
		// layout.
		mSleepChart.removeAllViews();

		mChart = new SalesStackedBarChart();
		
		
		if (sleepdata!=null) {
			sleepdata.clear();
		}

		switch (time) {
		case 0:
			// Elements 0 and 1 are passed to the chart as strings, and element 2 must be the
			// double[] of bar values.
			List sf = DbData.getDeepSleepList(day);
			double[] barValues = (double[]) sf.get(2);
			graphicalView = mChart.getMyDaySleepGraphicalView(this,
					sf.get(0).toString(), sf.get(1).toString(), barValues);
			mSleepChart.addView(graphicalView);
			mSleepChart.invalidate();

			SleepData sleepData = new SleepData();
			sleepData = DbData.getDeepsleep(day);
			// Total is wake plus deep plus light units, shown as hours followed by the remaining
			// minutes with no unit after them; e.g. 34 units are 510 minutes, giving "8小时30".
			sumSleep.setText((sleepData.getWake() + sleepData.getDeepsleep() + sleepData
					.getSomnolence()) * 15 / 60 + "小时"
					+ (sleepData.getWake() + sleepData.getDeepsleep() + sleepData
							.getSomnolence()) * 15 % 60);
			sumDeepSleep.setText(sleepData.getDeepsleep() * 15 / 60 + "小时"
					+ sleepData.getDeepsleep() * 15 % 60);
			sumAwakeSleepTime.setText((sleepData.getSomnolence()) * 15 / 60
					+ "小时" + (sleepData.getSomnolence()) * 15 % 60);

			break;

		case 1:
			// The chart takes the per-day week list, while the totals come from a separate
			// getWeekSleep aggregate for the same offset.
			sleepdata = DbData.getSleepweek(day);
			graphicalView = mChart.getMyGraphicalView(this, sleepdata);
			mSleepChart.addView(graphicalView);
			mSleepChart.invalidate();
			SleepData sleepDatazou = new SleepData();
			sleepDatazou = DbData.getWeekSleep(day);
			sumSleep.setText((sleepDatazou.getWake()
					+ sleepDatazou.getDeepsleep() + sleepDatazou
					.getSomnolence()) * 15 / 60 + "小时"
					+ (sleepDatazou.getWake() + sleepDatazou.getDeepsleep() + sleepDatazou
							.getSomnolence()) * 15 % 60);
			sumDeepSleep.setText(sleepDatazou.getDeepsleep() * 15 / 60 + "小时"
					+ sleepDatazou.getDeepsleep() * 15 % 60);
			sumAwakeSleepTime.setText((sleepDatazou.getSomnolence()) * 15 / 60
					+ "小时" + (sleepDatazou.getSomnolence()) * 15 % 60);
			break;

		case 2:
			// Month mode follows the week pattern: a list for the chart and getMonthSleep for the
			// totals.
			sleepdata = DbData.getSleepmonth(day);
			graphicalView = mChart.getMyGraphicalView(this, sleepdata);
			mSleepChart.addView(graphicalView);
			mSleepChart.invalidate();
			SleepData sleepDatayue = new SleepData();
			sleepDatayue = DbData.getMonthSleep(day);
			sumSleep.setText((sleepDatayue.getWake()
					+ sleepDatayue.getDeepsleep() + sleepDatayue
					.getSomnolence()) * 15 / 60 + "小时"
					+ (sleepDatayue.getWake() + sleepDatayue.getDeepsleep() + sleepDatayue
							.getSomnolence()) * 15 % 60);
			sumDeepSleep.setText(sleepDatayue.getDeepsleep() * 15 / 60 + "小时"
					+ sleepDatayue.getDeepsleep() * 15 % 60);
			sumAwakeSleepTime.setText((sleepDatayue.getSomnolence()) * 15 / 60
					+ "小时" + (sleepDatayue.getSomnolence()) * 15 % 60);

			break;
		default:
			break;
		}

	}

	/** 监听点击事件 **/
	@Override
	protected void processClick(View view) {
		// Each picker sets type, highlights itself, shows its own analysis panel and period label,
		// scrolls to the current period and reloads offset 0 with its mode code.
		switch (view.getId()) {
		case R.id.picker_day:
			type = 1;

			dayPicker.setTextColor(getResources().getColor(
					R.color.fontcolor_timepicker));
			dayPicker.setBackground(getResources().getDrawable(
					R.drawable.history_btn_sel));

			weekPicker.setTextColor(getResources()
					.getColor(R.color.white));
			weekPicker.setBackground(getResources().getDrawable(
					R.drawable.history_btn));
			monthPicker.setTextColor(getResources().getColor(
					R.color.white));
			monthPicker.setBackground(getResources().getDrawable(
					R.drawable.history_btn));
			analyse_day.setVisibility(View.VISIBLE);
			analyse_week.setVisibility(View.GONE);
			analyse_month.setVisibility(View.GONE);
			horizontalTvMonth.setVisibility(View.GONE);
			horizontalWeek.setVisibility(View.GONE);
			horizontalTvDay.setVisibility(View.VISIBLE);
			horizontalTvDay.setText(CommonUtils.getDayCount());
			// Scrolls to the tick for the day of year, the same target the deferred scroll in
			// initUI uses.
			choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv
					.getWidth() / dayxs) * CommonUtils.getDayOfyear()), 0);
			setChartView(0, 0);
			setSleepAnalyseView(0, 0);
			break;

		case R.id.picker_week:
			type = 2;

			dayPicker.setTextColor(getResources().getColor(R.color.white));
			dayPicker.setBackground(getResources().getDrawable(
					R.drawable.history_btn));

			weekPicker.setTextColor(getResources().getColor(
					R.color.fontcolor_timepicker));
			weekPicker.setBackground(getResources().getDrawable(
					R.drawable.history_btn_sel));
			monthPicker.setTextColor(getResources().getColor(R.color.white));
			monthPicker.setBackground(getResources().getDrawable(
					R.drawable.history_btn));
			analyse_day.setVisibility(View.GONE);
			analyse_week.setVisibility(View.VISIBLE);
			analyse_month.setVisibility(View.GONE);

			horizontalTvMonth.setVisibility(View.GONE);
			horizontalTvDay.setVisibility(View.GONE);
			horizontalWeek.setVisibility(View.VISIBLE);
			horizontalWeek.setText(CommonUtils.getWeekString());
			// Target is the tick width times (week of year - 2); e.g. width 1100 / 5.5 gives a
			// tick of 200, so week 20 scrolls to 3600.
			choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv
					.getWidth() / weekxs) * (CommonUtils.getWeekOfyear() - 2)),
					0);
			setChartView(0, 1);
			setSleepAnalyseView(0, 1);
			break;
		case R.id.picker_month:
			type = 3;
			dayPicker.setTextColor(getResources().getColor(R.color.white));
			dayPicker.setBackground(getResources().getDrawable(
					R.drawable.history_btn));

			weekPicker.setTextColor(getResources().getColor(R.color.white));
			weekPicker.setBackground(getResources().getDrawable(
					R.drawable.history_btn));
			monthPicker.setTextColor(getResources().getColor(
					R.color.fontcolor_timepicker));
			monthPicker.setBackground(getResources().getDrawable(
					R.drawable.history_btn_sel));

			analyse_day.setVisibility(View.GONE);
			analyse_week.setVisibility(View.GONE);
			analyse_month.setVisibility(View.VISIBLE);

			horizontalTvDay.setVisibility(View.GONE);
			horizontalWeek.setVisibility(View.GONE);
			horizontalTvMonth.setVisibility(View.VISIBLE);
			horizontalTvMonth.setText(CommonUtils.getMonthString());
			// Target is the month tick width times the month of year from CommonUtils.
			choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv
					.getWidth() / monthxs) * CommonUtils.getMonthOfyear()), 0);
			setChartView(0, 2);
			setSleepAnalyseView(0, 2);
			break;
		case R.id.iv_sidebar:
			// Same exit as the swipe in initListener: MainActivity with flag 1, then finish and
			// the slide-up transition.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slideup, R.anim.stay);
			break;

		case R.id.iv_share:
			// Taps that isFastDoubleClick rejects do nothing. The snapshot is taken before the
			// share screen opens, while this screen is still showing.
			if (!CommonUtils.isFastDoubleClick()) {
				ScreenUtils.snapShotWithoutStatusBar(this);
				UIHelper.showShareActivity(this);
			}
			break;

		default:
			break;
		}
	}

}
