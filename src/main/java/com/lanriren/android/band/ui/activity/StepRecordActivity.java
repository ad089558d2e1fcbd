/*
 * Shows a band's step history as a bar chart, total figures and an analysis panel, switching
 * between day, week and month ranges. initUI binds the views and draws the first day chart. It
 * also installs two touch listeners: a long downward swipe on the page returns to MainActivity,
 * and releasing the horizontal date strip snaps it to the nearest slot. The snap turns the slot
 * index into an offset from the current day, week or month of year and hands it to initChart,
 * setDataText and setAnalyseView, which read DbData and SportAnalyzer results and fill the views.
 * The field type (1 day, 2 week, 3 month) and the divisors dayxs, weekxs and monthxs are shared by
 * the picker clicks, the delayed positioning runnable and the snap handler.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lanriren.algo.SportAnalyzer;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.AnalyseInfo;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.StepData;
import com.lanriren.android.band.utils.CommonUtils;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ScreenUtils;
import com.lanriren.android.band.view.MyScrollview;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to setOnClickListener, so the BaseActivity type it extends has to be a
 * View.OnClickListener; the click logic lives in processClick.
 */
public class StepRecordActivity extends BaseActivity {

    private ImageView mBack;
    private ImageView mShare;
    private BarChart mChart;
    TextView dayPicker;
    TextView weekPicker;
    TextView monthPicker;
    TextView currentCursorTv;
    TextView horizontalWeek;
    TextView horizontalTvDay;
    TextView horizontalTvMonth;
    TextView sumStep;
    TextView sumMileage;
    TextView sumCal;
    ProgressBar mProgressBarDay;
    ProgressBar mProgressBarWeek;
    ProgressBar mProgressBarMonth;
    TextView sumTime;
    /**
     * Replaced on every setAnalyseView call by the analyzer that daySptAlgo returns, so it only
     * holds results for the most recent offset.
     */
    SportAnalyzer mSportAnalyzer;
    /**
     * Horizontal date strip: its scrollX divided by the slot width gives the selected day, week or
     * month slot.
     */
    MyScrollview choasetimeMsv;

    /**
     * Reassigned in setAnalyseView, so it only refers to the animation most recently started on
     * mImView.
     */
    TranslateAnimation mAnimation;

    /**
     * Marker that is slid horizontally by a distance based on the score; setFillAfter keeps it at
     * the end position.
     */
    ImageView mImView;
    ImageView scoreImView;

    ScrollView mScrollView;
    LinearLayout analyse_day;
    LinearLayout analyse_week;
    LinearLayout analyse_month;
    TextView dayAnalyseScore;
    TextView dayAnalyseFinishpercent;
    TextView dayAnalyseCalorie;
    TextView dayAnalyseRice;
    TextView dayAnalyseChickenleg;
    TextView dayAnalyseCola;
    TextView dayAnalyseIcecream;
    TextView dayAnalyseHighStrengtHour;
    TextView dayAnalyseHighStrengtMinute;
    TextView dayAnalyseMiddleStrengtMinute;
    TextView dayAnalyseLowStrengtMinute;
    TextView dayAnalyseSportSuggestion;

    TextView weekAnalyseDailyStep;
    TextView weekAnalyseDailyCalorie;
    TextView weekAnalyseDailyMile;
    TextView weekAnalyseDailyHour;
    TextView weekAnalyseDailyFinishpercent;
    TextView weekAnalyseSportAnalyse;
    TextView weekAnalyseSumCalorie;
    TextView weekAnalyseRice;
    TextView weekAnalyseChickenleg;
    TextView weekAnalyseCola;
    TextView weekAnalyseIcecream;
    TextView weekAnalyseHighStrengtHour;
    TextView weekAnalyseHighStrengtMinute;
    TextView weekAnalyseMiddleStrengtMinute;
    TextView weekAnalyseLowStrengtMinute;
    TextView weekAnalyseSportSuggestion;

    TextView monthAnalyseDailyStep;
    TextView monthAnalyseDailyCalorie;
    TextView monthAnalyseDailyMile;
    TextView monthAnalyseDailyHour;
    TextView monthAnalyseDailyFinishpercent;
    TextView monthAnalyseSportAnalyse;
    TextView monthAnalyseSumCalorie;
    TextView monthAnalyseRice;
    TextView monthAnalyseChickenleg;
    TextView monthAnalyseCola;
    TextView monthAnalyseIcecream;
    TextView monthAnalyseHighStrengtHour;
    TextView monthAnalyseHighStrengtMinute;
    TextView monthAnalyseMiddleStrengtMinute;
    TextView monthAnalyseLowStrengtMinute;
    TextView monthAnalyseSportSuggestion;

    /**
     * Active range: 1 for day, 2 for week, 3 for month. The picker clicks set it, and the delayed
     * runnable and the snap handler read it to choose the slot divisor and the offset formula.
     */
    int type = 1;

	@Override
	public void initUI() {
		// The layout has to be inflated before any findViewById below, or every lookup returns
		// null.
		setContentView(R.layout.activity_stephistory);
        // Runs first so that the density-specific divisors are in place before any slot width is
        // computed from them.
        initXs();
		choasetimeMsv=(MyScrollview)findViewById(R.id.choose_date);
        horizontalTvDay = (TextView) findViewById(R.id.tv_horizontal_day);
        horizontalWeek = (TextView) findViewById(R.id.tv_horizontal_week);
        horizontalTvMonth = (TextView) findViewById(R.id.tv_horizontal_month);
        currentCursorTv = (TextView) findViewById(R.id.tv_currentCursor);
        analyse_day = (LinearLayout) findViewById(R.id.analyse_day);
        analyse_week = (LinearLayout) findViewById(R.id.analyse_week);
        analyse_month = (LinearLayout) findViewById(R.id.analyse_month);
        mImView = (ImageView) findViewById(R.id.im_smile);
        scoreImView = (ImageView) findViewById(R.id.score_background);
        mScrollView = (ScrollView) findViewById(R.id.gv);
        dayPicker = (TextView) findViewById(R.id.picker_day);
        weekPicker = (TextView) findViewById(R.id.picker_week);
        monthPicker = (TextView) findViewById(R.id.picker_month);
        mChart = (BarChart) findViewById(R.id.chart1);
        sumStep = (TextView) findViewById(R.id.tv_sum_step);
        sumMileage = (TextView) findViewById(R.id.tv_sum_mileage);
        sumCal = (TextView) findViewById(R.id.tv_sum_cal);
        sumTime = (TextView) findViewById(R.id.tv_sum_time);
        mProgressBarDay = (ProgressBar) findViewById(R.id.my_progress_day);
        mProgressBarWeek = (ProgressBar) findViewById(R.id.my_progress_week);
        mProgressBarMonth = (ProgressBar) findViewById(R.id.my_progress_month);

        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mShare = (ImageView) findViewById(R.id.iv_share);
        // Offset 0 is the slot whose displayed number matches the current day of year under the
        // snap formula, so the first chart shows that day's hourly steps.
        initChart(type, 0);
        // Binds the analysis TextViews; setAnalyseView writes to them, so it can only run after
        // this call.
        initAnalyseView();
        mProgressBarDay = (ProgressBar) findViewById(R.id.my_progress_day);
        mProgressBarWeek = (ProgressBar) findViewById(R.id.my_progress_week);
        mProgressBarMonth = (ProgressBar) findViewById(R.id.my_progress_month);

        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);
        // Moves only along X, from 30 dp to 310 dp. With the 30 + score * 2.8 formula used in
        // setAnalyseView, 310 dp is where a score of 100 ends. The animation waits 1500 ms and
        // then runs for 1500 ms.
        mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 310), 0, 0);
        mAnimation.setFillAfter(true);
        mAnimation.setStartOffset(1500);
        mAnimation.setDuration(1500);
        mImView.startAnimation(mAnimation);
        mScrollView.setVerticalScrollBarEnabled(false);
        // Watches raw touch Y on the vertical page to detect the swipe that leaves this screen;
        // the down and up fields keep their values across calls.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            int offet = mScrollView.getScrollY();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen Y in pixels, independent of the scroll position; only logged here,
                // while down and up take the same raw value.
                float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        Log.e("FOR ACTION", "ACTION_UP" + offet + "  " + y);
                        // Updating up only on release means that during a drag the check below
                        // still sees the earlier up, which ACTION_DOWN reset to down.
                        up = event.getRawY();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        Log.e("FOR ACTION", "ACTION_DOWN" + offet + "  " + y);
                        down = event.getRawY();
                        up = down; // a new gesture: the last one's release no longer counts
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("FOR ACTION", "ACTION_MOVE" + offet + "  " + y);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        Log.e("FOR ACTION", "ACTION_POINTER_DOWN" + offet + "  " + y);
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        Log.e("FOR ACTION", "ACTION_SCROLL" + offet + "  " + y);
                        break;
                }
                // A downward swipe of more than 260 dp that began in the top 350 dp returns to
                // MainActivity. The check runs on every event type and uses the down and up values
                // of the current gesture, up starting at down. Returning false keeps normal
                // ScrollView scrolling.
                if (CommonUtils.px2dip(getApplicationContext(), up) - CommonUtils.px2dip(getApplicationContext(), down) > 260) {
                    // Example: press at 200 dp and release at 480 dp gives 280 > 260 and 200 <
                    // 350, so the screen leaves; a press at 400 dp fails this second test whatever
                    // the distance.
                    if (CommonUtils.px2dip(getApplicationContext(), down) < 350) {
                        Intent intent = new Intent(StepRecordActivity.this, MainActivity.class);
                        startActivity(intent);
                        // finish comes after startActivity so this screen is removed from the back
                        // stack; the transition override then applies the slide-up animation to
                        // the switch.
                        finish();
                        overridePendingTransition(R.anim.slideup, R.anim.stay);
                    }
                }
                // Never consumes the event, so the ScrollView keeps scrolling normally during the
                // swipe.
                return false;
            }
        });
        horizontalTvDay.setText(CommonUtils.getDayCount());
        // Lets the strip show over-scroll feedback at both ends even when its content fits.
        choasetimeMsv.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // 禁用掉scrollbar
        choasetimeMsv.setHorizontalScrollBarEnabled(false);

        // Deferred to a later message so that choasetimeMsv.getWidth(), which is 0 until the view
        // is laid out, can be nonzero when the slot width is computed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                /**
                 * 设置choasetimeMsv的正确默认位置
                 */
                switch (type) {
                    case 1:
                        horizontalTvMonth.setVisibility(View.GONE);
                        horizontalWeek.setVisibility(View.GONE);
                        horizontalTvDay.setVisibility(View.VISIBLE);
                        horizontalTvDay.setText(CommonUtils.getDayCount());
                        // The slot width is floor(width / dayxs) computed in float. For a 1080 px
                        // strip with dayxs 5.05, that is 1080 / 5.05 = 213.86, floored to 213; on
                        // day of year 45 the strip scrolls to 213 * 45 = 9585 px.
                        choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / dayxs) * CommonUtils.getDayOfyear()), 0);

                        break;
                    case 2:
                        horizontalTvMonth.setVisibility(View.GONE);
                        horizontalTvDay.setVisibility(View.GONE);
                        horizontalWeek.setVisibility(View.VISIBLE);
                        horizontalWeek.setText(CommonUtils.getWeekString());
                        choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / weekxs) * CommonUtils.getWeekOfyear()), 0);
                        break;
                    case 3:
                        horizontalTvMonth.setVisibility(View.VISIBLE);
                        horizontalTvDay.setVisibility(View.GONE);
                        horizontalWeek.setVisibility(View.GONE);
                        horizontalWeek.setText(CommonUtils.getMonthString());
                        // Same slot arithmetic with monthxs: a 1080 px strip with 4.77 gives
                        // floor(226.4) = 226 px per month slot.
                        choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / monthxs) * CommonUtils.getMonthOfyear()), 0);
                        break;
                }
            }
        }, 5);
        // 松手后等待滚动停止，再对齐到最近的刻度并刷新数据
        choasetimeMsv.setOnTouchListener(new View.OnTouchListener() {
            // Scroll Y recorded by the re-post branch; the snap runs only when the scroller's
            // current scrollY equals this value.
            private int lastY = 0;
            // Message code for the delayed checks; both obtainMessage calls in this listener use
            // it.
            private int touchEventId = -9983761;

            // Created on the thread that runs initUI, so handleMessage runs on that thread's
            // looper and may touch views directly.
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // obj is the touched view passed from onTouch, which is the strip itself.
                    final MyScrollview scroller = (MyScrollview) msg.obj;
                    // Because both messages sent here carry touchEventId, each release leads to
                    // this branch once, 500 ms later.
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            switch (type) {
                                case 1: {
                                    // The slot index is the integer quotient of scrollX by the
                                    // slot width, and diff is how far past that slot's start the
                                    // strip stopped.
                                    int dur = (int) Math.floor(choasetimeMsv.getWidth() / dayxs);                // day duration
                                    int offset = choasetimeMsv.getScrollX() / dur;            //判断移动过的多个tablayout
                                    int diff = choasetimeMsv.getScrollX() % dur;
                                    // Rounds to the nearer slot. With dur 213 and scrollX 9700,
                                    // offset is 45 and diff is 115; 115 is not below 106, so the
                                    // else branch snaps forward to 46 * 213 = 9798.
                                    if (diff < dur / 2) {
                                        // The runnable recomputes the slot from scrollX at the
                                        // moment it runs, while the refresh below uses the offset
                                        // computed now, before the smooth scroll moves the strip.
                                        choasetimeMsv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int dur = (int) Math.floor(choasetimeMsv.getWidth() / dayxs);                //无论你怎么滑动，最终目标都要回到需要停留的位置。
                                                int offset = choasetimeMsv.getScrollX() / dur;
                                                choasetimeMsv.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // On day of year 45, slot index 44 shows label 45 and
                                        // gives 44 - 45 + 1 = 0; slot 43 gives -1. The resulting
                                        // offset goes to the chart, the totals (judgment 0) and
                                        // the analysis.
                                        int hours = offset - CommonUtils.getDayOfyear() + 1;
                                        currentCursorTv.setText("当前天数为:" + (offset + 1) + "天");
                                        initChart(1, hours);
                                        setDataText(0, hours);
                                        setAnalyseView(1, hours);
                                    } else {
                                        choasetimeMsv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int dur = (int) Math.floor(choasetimeMsv.getWidth() / dayxs);                //无论你怎么滑动，最终目标都要回到需要停留的位置。
                                                int offset = choasetimeMsv.getScrollX() / dur;
                                                choasetimeMsv.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        // The strip moves to slot offset + 1, so +2 keeps the same
                                        // mapping: on day of year 45, slot index 43 snaps to 44
                                        // and gives 0.
                                        int hours = offset - CommonUtils.getDayOfyear() + 2;
                                        currentCursorTv.setText("当前天数为:" + (offset + 2) + "天");
                                        initChart(1, hours);
                                        setDataText(0, hours);
                                        setAnalyseView(1, hours);
                                    }
                                    break;
                                }
                                case 2: {
                                    int dur = (int) Math.floor(choasetimeMsv.getWidth() / weekxs);                // week duration
                                    int offset = choasetimeMsv.getScrollX() / dur;            //判断移动过的多个tablayout
                                    int diff = choasetimeMsv.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        choasetimeMsv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int dur = (int) Math.floor(choasetimeMsv.getWidth() / weekxs);                //无论你怎么滑动，最终目标都要回到需要停留的位置。
                                                int offset = choasetimeMsv.getScrollX() / dur;
                                                choasetimeMsv.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // With getWeekOfyear() returning 10, slot 8 (label 9)
                                        // gives 8 - 10 + 2 = 0. This is the same slot the week
                                        // picker scrolls to, so the picker's default and a snap
                                        // agree on offset 0.
                                        int week = offset - CommonUtils.getWeekOfyear() + 2;
                                        currentCursorTv.setText("当前周数为:" + (offset + 1) + "周");
                                        initChart(2, week);
                                        setAnalyseView(2, week);
                                        setDataText(1, week);
                                    } else {
                                        choasetimeMsv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int dur = (int) Math.floor(choasetimeMsv.getWidth() / weekxs);                //无论你怎么滑动，最终目标都要回到需要停留的位置。
                                                int offset = choasetimeMsv.getScrollX() / dur;
                                                choasetimeMsv.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        // Forward snap to slot offset + 1, hence +3: slot 7
                                        // rounding up to 8 also gives 0 when the week of year is
                                        // 10.
                                        int week = offset - CommonUtils.getWeekOfyear() + 3;
                                        currentCursorTv.setText("当前周数为:" + (offset + 2) + "周");
                                        initChart(2, week);
                                        setAnalyseView(2, week);
                                        setDataText(1, week);
                                    }
                                    break;
                                }
                                case 3: {
                                    int dur = (int) Math.floor(choasetimeMsv.getWidth() / monthxs);                // month duration
                                    int offset = choasetimeMsv.getScrollX() / dur;            //判断移动过的多个tablayout
                                    int diff = choasetimeMsv.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        choasetimeMsv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int dur = (int) Math.floor(choasetimeMsv.getWidth() / monthxs);                //无论你怎么滑动，最终目标都要回到需要停留的位置。
                                                int offset = choasetimeMsv.getScrollX() / dur;
                                                choasetimeMsv.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // With getMonthOfyear() returning 3, slot 3 (label 4)
                                        // gives 0 and slot 2 gives -1. Slot 3 is where the month
                                        // picker scrolls, so that default maps to 0.
                                        int month = offset - CommonUtils.getMonthOfyear();
                                        currentCursorTv.setText("当前月份为:" + (offset + 1) + "月");
                                        initChart(3, month);
                                        setAnalyseView(3, month);
                                        setDataText(2, month);
                                    } else {
                                        choasetimeMsv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int dur = (int) Math.floor(choasetimeMsv.getWidth() / monthxs);                //无论你怎么滑动，最终目标都要回到需要停留的位置。
                                                int offset = choasetimeMsv.getScrollX() / dur;
                                                choasetimeMsv.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        // Forward snap to slot offset + 1, so +1 gives the same
                                        // result: slot 2 rounding up to 3 gives 0 when the month
                                        // of year is 3.
                                        int month = offset - CommonUtils.getMonthOfyear() + 1;
                                        currentCursorTv.setText("当前月份为:" + (offset + 2) + "月");
                                        initChart(3, month);
                                        setAnalyseView(3, month);
                                        setDataText(2, month);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // Posts the check again after 1 ms and stores the current scrollY for the
                        // next comparison.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                        lastY = scroller.getScrollY();
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                int i = (int) event.getRawY();

                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        // The 500 ms delay gives a fling time to run before the snap; v is passed
                        // along so the handler can read its scroll position.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                        break;
                }
                // Returning false leaves the touch to the strip itself, so dragging and flinging
                // still work.
                return false;
            }
        });

	}
    /**
     * Default slot divisors: the slot width is floor(strip width / divisor), so a larger divisor
     * gives narrower slots. Field initializers run at construction, before initUI calls initXs.
     */
    float monthxs = 4.57f;
    float dayxs = 4.92f;
    float weekxs = 5.5f;
	@Override
	public void initListener() {
        // setOnClickListener replaces any earlier listener, so setting it again here still leaves
        // each view with a single listener.
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);
	}

	/**
	 * All data is read from DbData on demand by initChart, setDataText and setAnalyseView, so
	 * nothing is loaded here.
	 */
	@Override
	public void initData() {

	}
    /**
     * judgment 0, 1 and 2 select day, week and month totals, and day is the offset produced by the
     * snap formulas. Concatenating with "" turns each number, including the double quotients, into
     * text.
     */
    private void setDataText(int judgment, int day) {
        switch (judgment) {
            case 0:
                sumStep.setText("" + DbData.getDbstepNumber(day));
                // Dividing by 100.0 gives a double: a stored 1234 shows as "12.34". The week
                // branch shows miles and calorie as returned, without this scaling.
                sumMileage.setText("" + DbData.getDbstepMiles(day) / 100.0);
                sumCal.setText("" + DbData.getDbstepCalorie(day) / 100.0);
                // Divides by 60.0 with a double result, so a stored 90 shows as "1.5".
                sumTime.setText("" + DbData.getDbStepTime(day) / 60.0);
                break;
            case 1:
                // Week totals come back as one StepData object, whose getters supply all four
                // fields.
                StepData week = DbData.getDbstepNumberweek(day);
                sumStep.setText("" + week.getStepNumber());
                sumMileage.setText("" + week.getStepMiles());
                sumCal.setText("" + week.getStepCalorie());
                sumTime.setText("" + week.getStepTime() / 60.0);
                break;
            case 2:
                StepData month = DbData.getDbstepNumberMonth(day);
                sumStep.setText("" + month.getStepNumber());
                sumMileage.setText("" + month.getStepMiles() / 100.0);
                sumCal.setText("" + month.getStepCalorie() / 100.0);
                sumTime.setText("" + month.getStepTime() / 60.0);
                break;
        }
    }
    /**
     * Raw screen Y values in pixels, written by the page's touch listener. They are fields so that
     * the release can be compared with the press across separate onTouch calls.
     */
    float down = 0;
    float up = 0;
	@Override
	protected void processClick(View view) {
		switch (view.getId()){
            case R.id.picker_day:
                type = 1;
                horizontalTvDay.setVisibility(View.VISIBLE);
                horizontalTvDay.setText(CommonUtils.getDayCount());
                dayPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                analyse_day.setVisibility(View.VISIBLE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.GONE);
                horizontalTvMonth.setVisibility(View.GONE);
                horizontalWeek.setVisibility(View.GONE);
                // Posted so that the strip's width is read on a later pass of the message queue,
                // after the visibility changes above have been handled.
                choasetimeMsv.post(new Runnable() {
                    @Override
                    public void run() {
                        choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / dayxs) * CommonUtils.getDayOfyear()), 0);
                    }
                });
                initChart(1, 0);
                setAnalyseView(1,0);
                break;
            case R.id.picker_week:
                type = 2;
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.VISIBLE);
                analyse_month.setVisibility(View.GONE);
                horizontalTvMonth.setVisibility(View.GONE);
                horizontalTvDay.setVisibility(View.GONE);
                horizontalWeek.setVisibility(View.VISIBLE);
                horizontalWeek.setText(CommonUtils.getWeekString());

                choasetimeMsv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls to week of year minus 2. This is the slot that the week snap
                        // formula maps to offset 0, for example slot 8 when the week of year is
                        // 10.
                        choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / weekxs) * (CommonUtils.getWeekOfyear() - 2)), 0);
                    }
                });
                initChart(2, 0);
                setAnalyseView(2,0);
                break;
            case R.id.picker_month:
                type = 3;
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                analyse_day.setVisibility(View.GONE);
                analyse_week.setVisibility(View.GONE);
                analyse_month.setVisibility(View.VISIBLE);
                horizontalTvDay.setVisibility(View.GONE);
                horizontalWeek.setVisibility(View.GONE);
                horizontalTvMonth.setVisibility(View.VISIBLE);
                horizontalTvMonth.setText(CommonUtils.getMonthString());
                // Unlike the day and week branches, this scroll is not posted and uses the strip's
                // width at the moment of the click.
                choasetimeMsv.smoothScrollTo((int) (Math.floor(choasetimeMsv.getWidth() / monthxs) * CommonUtils.getMonthOfyear()), 0);
                initChart(3, 0);
                setAnalyseView(3,0);
                break;
            case R.id.iv_sidebar:
                Intent intent = new Intent(this, MainActivity.class);
                // Tells MainActivity it was opened from this screen with value 0; the exit then
                // mirrors the swipe path, with finish and the slide-up animation.
                intent.putExtra("flag",0);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.iv_share:
                // Drops rapid repeat taps. The screenshot is taken before the share screen starts,
                // so it captures this screen without the status bar.
                if (!CommonUtils.isFastDoubleClick()) {
                    ScreenUtils.snapShotWithoutStatusBar(this);
                    UIHelper.showShareActivity(this);
                }
                break;
		}
	}

    /**
     * type is a parameter that shadows the field, so callers choose the range directly: 1 for
     * hourly bars of one day, 2 for a week, 3 for a month. offset is passed unchanged to the
     * DbData query.
     */
    private void initChart(int type, int offset) {
        XAxis x = mChart.getXAxis();
        // getAxisLeft returns the same left axis each time, so y and leftAxis below configure one
        // object.
        YAxis y = mChart.getAxisLeft();


        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(Color.parseColor("#f4f4f4"));
        x.setGridColor(Color.parseColor("#f4f4f4"));

        // Asks for about four Y labels without forcing exactly four, so the library may adjust the
        // count to tidy values.
        y.setLabelCount(4, false);
        y.setEnabled(true);
        y.setGridColor(Color.parseColor("#f4f4f4"));

        YAxis leftAxis = mChart.getAxisLeft();

        List<Integer> dailysteps;
        switch (type){
            case 1://小时
                // Skipping two labels between the drawn ones shows every third hour label (0:00,
                // 3:00, ...), so the day view's labels do not overlap.
                x.setLabelsToSkip(2);
                dailysteps = DbData.getDbHourStep(offset);
                // The Y axis runs from 5 up to the value CommonUtils.getMaxValue derives from the
                // same list; setStartAtZero(false) keeps that 5 minimum from being reset to 0.
                leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(dailysteps));
                MyLog.e("CommonUtils.getMaxValue(dailysteps)",""+CommonUtils.getMaxValue(dailysteps));
                leftAxis.setAxisMinValue(5);
                leftAxis.setStartAtZero(false);
                leftAxis.setDrawLimitLinesBehindData(true);
                mChart.getAxisRight().setEnabled(false);
                setChartData(dailysteps.size(), dailysteps, 1);
                break;
            case 2://天
                x.setLabelsToSkip(0);
                dailysteps = DbData.getWeekStep(offset);
                leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(dailysteps));
                leftAxis.setAxisMinValue(5);
                leftAxis.setStartAtZero(false);
                leftAxis.setDrawLimitLinesBehindData(true);
                mChart.getAxisRight().setEnabled(false);
                setChartData(dailysteps.size(), dailysteps, 2);
                break;
            case 3:
                x.setLabelsToSkip(0);
                dailysteps = DbData.getMonthStep(offset);
                leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(dailysteps));
                leftAxis.setAxisMinValue(5);
                leftAxis.setStartAtZero(false);
                leftAxis.setDrawLimitLinesBehindData(true);
                mChart.getAxisRight().setEnabled(false);
                setChartData(dailysteps.size(), dailysteps, 3);
                break;
        }
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mChart.getLegend().setEnabled(false);

        // Replays a 2000 ms grow animation on both axes every time the chart is rebuilt, including
        // after each snap.
        mChart.animateXY(2000, 2000);

        // An empty description keeps the library's default description text off the chart.
        mChart.setDescription("");

        mChart.invalidate();
    }

    /**
     * length has to be at most results.size(), and every element has to be non-null because it is
     * unboxed to int; all callers pass the list's own size.
     */
    private void setChartData(int length, List<Integer> results, int type) {

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for(int i = 0; i < length; i++) {
            int val1 = results.get(i);

            // Uses the constructor that takes a value and an x index, so bar i lines up with label
            // i in xVals.
            yVals1.add(new BarEntry(val1, i));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        switch (type){
            case 1:
                // Hour labels start at zero: a 24-entry list gives "0:00" to "23:00".
                for (int i = 0; i < length; i++)
                    xVals.add((i) + ":00");
                break;
            case 2:
                // The week view always gets seven labels, Monday to Sunday, whatever length is.
                xVals.add("周一");
                xVals.add("周二");
                xVals.add("周三");
                xVals.add("周四");
                xVals.add("周五");
                xVals.add("周六");
                xVals.add("周日");
                break;
            case 3:
                // Month labels are 1-based day numbers: a 30-entry list gives "1" to "30".
                for (int i = 0; i < length; i++)
                    xVals.add((i + 1) + "");
                break;
        }

        // create a dataset and give it a type
        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        // Colours cycle through the library's VORDIPLOM palette bar by bar; setDrawValues(false)
        // keeps the step counts from being printed above the bars.
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        BarData data = new BarData(xVals, dataSets);

        // set data
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Looks up every TextView in the day, week and month analysis panels once. setAnalyseView
     * assumes these fields are already set.
     */
    private void initAnalyseView(){

        dayAnalyseScore = (TextView) findViewById(R.id.analyse_day_score);
        dayAnalyseFinishpercent = (TextView) findViewById(R.id.analyse_day_finish_percent);
        dayAnalyseCalorie = (TextView) findViewById(R.id.analyse_day_calorie);
        dayAnalyseRice = (TextView) findViewById(R.id.analyse_day_rice);
        dayAnalyseChickenleg = (TextView) findViewById(R.id.analyse_day_chicken_leg);
        dayAnalyseCola = (TextView) findViewById(R.id.analyse_day_cola);
        dayAnalyseIcecream = (TextView) findViewById(R.id.analyse_day_icecream);
        dayAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_day_high_strength_hour);
        dayAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_day_high_strength_minute);
        dayAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_day_middle_strength_minute);
        dayAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_day_low_strength_minute);
        dayAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_day_sport_suggestion);

        weekAnalyseDailyStep = (TextView) findViewById(R.id.analyse_week_daily_step);
        weekAnalyseDailyCalorie = (TextView) findViewById(R.id.analyse_week_daily_calorie);
        weekAnalyseDailyMile = (TextView) findViewById(R.id.analyse_week_daily_mile);
        weekAnalyseDailyHour = (TextView) findViewById(R.id.analyse_week_daily_hour);
        weekAnalyseDailyFinishpercent = (TextView) findViewById(R.id.analyse_week_finish_percent);
        weekAnalyseSportAnalyse = (TextView) findViewById(R.id.analyse_week_sport_analyse);
        weekAnalyseSumCalorie = (TextView) findViewById(R.id.analyse_week_sum_calorie);
        weekAnalyseRice = (TextView) findViewById(R.id.analyse_week_rice);
        weekAnalyseChickenleg = (TextView) findViewById(R.id.analyse_week_chicken_leg);
        weekAnalyseCola = (TextView) findViewById(R.id.analyse_week_cola);
        weekAnalyseIcecream = (TextView) findViewById(R.id.analyse_week_icecream);
        weekAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_week_high_strength_hour);
        weekAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_week_high_strength_minute);
        weekAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_week_middle_strength_minute);
        weekAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_week_low_strength_minute);
        weekAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_week_sport_suggestion);

        monthAnalyseDailyStep = (TextView) findViewById(R.id.analyse_month_daily_step);
        monthAnalyseDailyCalorie = (TextView) findViewById(R.id.analyse_month_daily_calorie);
        monthAnalyseDailyMile = (TextView) findViewById(R.id.analyse_month_daily_mile);
        monthAnalyseDailyHour = (TextView) findViewById(R.id.analyse_month_daily_hour);
        monthAnalyseDailyFinishpercent = (TextView) findViewById(R.id.analyse_month_finish_percent);
        monthAnalyseSportAnalyse = (TextView) findViewById(R.id.analyse_month_sport_analyse);
        monthAnalyseSumCalorie = (TextView) findViewById(R.id.analyse_month_sum_calorie);
        monthAnalyseRice = (TextView) findViewById(R.id.analyse_month_rice);
        monthAnalyseChickenleg = (TextView) findViewById(R.id.analyse_month_chicken_leg);
        monthAnalyseCola = (TextView) findViewById(R.id.analyse_month_cola);
        monthAnalyseIcecream = (TextView) findViewById(R.id.analyse_month_icecream);
        monthAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_month_high_strength_hour);
        monthAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_month_high_strength_minute);
        monthAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_month_middle_strength_minute);
        monthAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_month_low_strength_minute);
        monthAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_month_sport_suggestion);

    }

    /**
     * type selects the panel (1 day, 2 week, 3 month) and time is the snap offset. The day-level
     * SportAnalyzer is computed for every type; the week branch uses its score for the marker, and
     * the week and month figures come from DbData.getAverageAnalyseInfo.
     */
    private void setAnalyseView(int type, int time){
        AnalyseInfo mAnalyseInfo;
        mSportAnalyzer = new SportAnalyzer();
        // A fixed three-element array that is passed to the algorithm together with its length.
        int[] userInfo = new int[]{0, 65, 25};
        int infoNum = userInfo.length;
        int dayIntsty = 0;
        int finishpercent = 0;

        float[] intensArr = DbData.getDbMinuteStep(time);
        // The analyzer created above only serves to make this call; the returned object is kept
        // and read by the getters below.
        mSportAnalyzer = mSportAnalyzer.daySptAlgo(intensArr, intensArr.length, userInfo, infoNum);
        MyLog.e("mSportAnalyzer.getChicken",""+ mSportAnalyzer.getChicken());
        AnalyseInfo mAnalyseInfoMonth;
        switch (type){
            case 1:
                dayIntsty = mSportAnalyzer.getDayIntsty();

                // The marker's end point is 30 + score * 2.8 dp: a score of 50 ends at 170 dp and
                // 100 ends at 310 dp, the end point used in initUI.
                mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 30 + (float) (mSportAnalyzer.getScore() * 2.8)), 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setStartOffset(1500);
                mAnimation.setDuration(1500);
                mImView.startAnimation(mAnimation);
                // Capped at 100. With a target of 8000, 6000 steps gives 6000 / 8000 * 100 = 75. A
                // target of 0 sends any positive count to the 100 branch, and 0 steps then
                // computes 0f/0f, which casts to 0.
                if(DbData.getDbstepNumber(time) > AppConfig.getTarget()){
                    finishpercent = 100;
                }else{
                    finishpercent = (int)((float)DbData.getDbstepNumber(time) / (float)AppConfig.getTarget() * 100);
                }
                mProgressBarDay.setProgress(finishpercent);
                dayAnalyseScore.setText(CommonUtils.getFormatString(mSportAnalyzer.getScore()));
                dayAnalyseFinishpercent.setText(finishpercent+"%");
                dayAnalyseCalorie.setText(CommonUtils.getFormatString(mSportAnalyzer.getEnergy()));
                dayAnalyseRice.setText(CommonUtils.getFormatString(mSportAnalyzer.getRice()));
                dayAnalyseChickenleg.setText(CommonUtils.getFormatString(mSportAnalyzer.getChicken()));
                dayAnalyseCola.setText(CommonUtils.getFormatString(mSportAnalyzer.getCola()));
                dayAnalyseIcecream.setText(CommonUtils.getFormatString(mSportAnalyzer.getIceCream()));
                // High-intensity minutes are split into hours and remaining minutes: 135 shows as
                // 2 and 15.
                dayAnalyseHighStrengtHour.setText(mSportAnalyzer.getHighIntstyTime()/60+"");
                dayAnalyseHighStrengtMinute.setText(mSportAnalyzer.getHighIntstyTime()%60+"");
                dayAnalyseMiddleStrengtMinute.setText(mSportAnalyzer.getMidIntstyTime()+"");
                dayAnalyseLowStrengtMinute.setText(mSportAnalyzer.getLowIntstyTime()+"");



                // The suggestion text is looked up from the range type and the intensity level
                // taken from the analyzer.
                dayAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(),type,dayIntsty));
                break;
            case 2:
                // The week figures come from DbData's averaged AnalyseInfo for this offset, not
                // from the day analyzer above.
                mAnalyseInfo = DbData.getAverageAnalyseInfo(2,time);

                mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 30 + (float) (mSportAnalyzer.getScore() * 2.8)), 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setStartOffset(1500);
                mAnimation.setDuration(1500);
                mImView.startAnimation(mAnimation);

                dayIntsty=mAnalyseInfo.getDayIntsty();
                // The week sum divided by 7 serves as the daily figure and goes through the same
                // capped percentage as the day branch.
                if(DbData.getStepSum(2,time)/7 > AppConfig.getTarget()){
                    finishpercent = 100;
                }else{
                    finishpercent = (int)((float)(DbData.getStepSum(2,time)/7)/ (float)AppConfig.getTarget() * 100);
                }
                mProgressBarWeek.setProgress(finishpercent);
                weekAnalyseDailyStep.setText(DbData.getStepSum(2,time)/7+"");
                weekAnalyseDailyCalorie.setText(CommonUtils.getFormatString(mAnalyseInfo.getEnergy()));
                weekAnalyseDailyMile.setText(mAnalyseInfo.getDistan()+"");
                weekAnalyseDailyHour.setText("");
                weekAnalyseDailyFinishpercent.setText(finishpercent+"%");
                weekAnalyseSportAnalyse.setText("");
                weekAnalyseSumCalorie.setText("");
                weekAnalyseRice.setText(CommonUtils.getFormatString(mAnalyseInfo.getRice()));
                weekAnalyseChickenleg.setText(CommonUtils.getFormatString(mAnalyseInfo.getChicken()));
                weekAnalyseCola.setText(CommonUtils.getFormatString(mAnalyseInfo.getCola()));
                weekAnalyseIcecream.setText(CommonUtils.getFormatString(mAnalyseInfo.getIceCream()));
                weekAnalyseHighStrengtHour.setText(mAnalyseInfo.getHighIntstyTime()/60+"");
                weekAnalyseHighStrengtMinute.setText(mAnalyseInfo.getHighIntstyTime()%60+"");
                weekAnalyseMiddleStrengtMinute.setText("");
                weekAnalyseLowStrengtMinute.setText("");
                weekAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type, dayIntsty));
                break;
            case 3:
                // Month branch: no marker animation; the daily figure divides the sum by 30
                // whatever the month's length.
                mAnalyseInfoMonth = DbData.getAverageAnalyseInfo(3,time);
                if(DbData.getStepSum(3,time)/30 > AppConfig.getTarget()){
                    finishpercent = 100;
                }else{
                    finishpercent = (int)((float)(DbData.getStepSum(3,time)/30)/ (float)AppConfig.getTarget() * 100);
                }
                mProgressBarMonth.setProgress(finishpercent);
                dayIntsty = mAnalyseInfoMonth.getDayIntsty();
                MyLog.e("mAnalyseInfoMonth",""+dayIntsty);
                // Shows the same divided-by-30 figure used for the percentage above.
                monthAnalyseDailyStep.setText(DbData.getStepSum(3,time)/30+"");
                monthAnalyseDailyCalorie.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getEnergy()));
                monthAnalyseDailyMile.setText(mAnalyseInfoMonth.getDistan()+"");
                monthAnalyseDailyHour.setText("");
                monthAnalyseDailyFinishpercent.setText(finishpercent+"%");
                monthAnalyseSportAnalyse.setText("");
                monthAnalyseSumCalorie.setText("");
                monthAnalyseRice.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getRice()));
                monthAnalyseChickenleg.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getChicken()));
                monthAnalyseCola.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getCola()));
                monthAnalyseIcecream.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getIceCream()));
                monthAnalyseHighStrengtHour.setText(mAnalyseInfoMonth.getHighIntstyTime()/60+"");
                monthAnalyseHighStrengtMinute.setText(mAnalyseInfoMonth.getHighIntstyTime()%60+"");
                monthAnalyseMiddleStrengtMinute.setText(mAnalyseInfoMonth.getMidIntstyTime()+"");
                monthAnalyseLowStrengtMinute.setText(mAnalyseInfoMonth.getLowIntstyTime()+"");
                monthAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type, dayIntsty));
                break;
        }



    }
    /**
     * Chooses the slot divisors from the logical density by exact float comparison, so only
     * densities of exactly 2.0 and 3.0 match; for example, 2.625 keeps the field defaults, which
     * equal the 2.0 set. With 5.34, a 1080 px strip gives floor(202.2) = 202 px per week slot.
     */
    private void initXs(){
        float logicalDensity  = getApplicationContext().getResources().getDisplayMetrics().density;
        if (logicalDensity == 2.0f){
            dayxs = 4.92f;
            weekxs = 5.5f;
            monthxs = 4.57f;
        } else if (logicalDensity == 3.0f) {
            dayxs = 5.05f;
            weekxs = 5.34f;
            monthxs = 4.77f;
        }
    }

}
