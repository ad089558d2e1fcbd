/*
 * Shows today's step figures from DbData: distance, calorie, time and step count text, two donut
 * rings that fill toward the step target, and a 24-bar hourly chart. Pulling down redraws the
 * rings and text, starts an UpdateSprotTask and sends "broadcast_update_data". The receiver
 * registered in onCreateView waits for "broadcast_re_update_data", then stops the refresh
 * indicator and redraws the rings, text and chart. Pulling up opens StepRecordActivity and
 * finishes the host activity. The shared timer field lets only one ring animation run at a time;
 * onDestroy cancels it and unregisters the receiver.
 */
package com.lanriren.android.band.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseFragment;
import com.lanriren.android.band.http.UpdateSprotTask;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.ui.activity.StepRecordActivity;
import com.lanriren.android.band.utils.CommonUtils;
import com.lanriren.android.band.utils.ImageUtil;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ScreenUtils;
import com.lanriren.android.band.view.DonutsProgressView;
import com.lanriren.android.band.view.InnerDonutsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计步器界面
 */
public class StepFragment extends BaseFragment {

	private static final String TAG = "StepFragment";

	private ImageView mImageEditStep;

	private ImageView mImageShare;

	private DonutsProgressView mDonutsProgressView;// 计步器外环

	public Context mContext;
	
   private TextView tvDistans;
	
	private TextView tvMile;
	
	private TextView TvStepTime;
	
    private BarChart mChart ;
    
	private TextView tvgoalstep;
	
	private TextView tvStepnumber;

	private Typeface tf;

	private ScrollView scvPull;
	
	// 自定义的XRefreshView
	public static XRefreshView mXRefreshView;
	
	/**
	 * 计步器布局
	 */
	private InnerDonutsView mInnerDonutsView;// 计步器内环

	/**
	 * Timer of the ring animation now running; each refresh replaces it, and the delayed start
	 * compares against it to spot a newer refresh or the page's end.
	 */
	private Timer timer;

	/**
	 * A step count equal to the target maps to this many degrees, one full ring.
	 */
	private static final int CIRCLE = 360;// 整圆角度

	private static final int DELAY = 100;// 启动计时器时间

	private static final int PERIOD = 10;// 重复进行的时间间隔
	private static final int OBTAINDATA = 0;
	/**
	 * Ring end point in degrees; it starts at 300 and keeps its last value whenever the target is
	 * 0.
	 */
	private int todegree = 300;

	float down = 0, up = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = initView(inflater, container, savedInstanceState);
		// The application context is used for registering, unregistering and sending broadcasts,
		// so registerBoradcastReceiver must run after this assignment.
		mContext = getActivity().getApplication();
		/**
		 * 注册广播
		 */
		registerBoradcastReceiver();
		return v;
	}


	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_step, null);

		scvPull = (ScrollView) view.findViewById(R.id.scrollview_pull);
		mImageShare = (ImageView) view.findViewById(R.id.iv_share);
		mImageEditStep = (ImageView) view.findViewById(R.id.iv_edit_step);
		mInnerDonutsView = (InnerDonutsView) view
				.findViewById(R.id.Dpv_passometer_inner);
		mDonutsProgressView = (DonutsProgressView) view
				.findViewById(R.id.Dpv_passometer_outer);
		//底部图表
		mChart = (BarChart) view.findViewById(R.id.chart1);
		// initChart runs here, before mContext is set; it needs mChart assigned and the fragment
		// attached, because it reads the display through getActivity().
		initChart();
		mXRefreshView = (XRefreshView) view.findViewById(R.id.custom_view);
		// Enabling pull-up loading lets onLoadMore fire, which this screen uses to open the
		// history page.
		mXRefreshView.setPullLoadEnable(true);
		mXRefreshView.setAutoRefresh(false);
		mXRefreshView.setAutoLoadMore(false);

		tvDistans = (TextView) view.findViewById(R.id.tv1);
		tvMile = (TextView) view.findViewById(R.id.tv2);
		TvStepTime = (TextView) view.findViewById(R.id.tv3);
		tvgoalstep=(TextView)view.findViewById(R.id.textView_goalstep);	
		tvStepnumber=(TextView)view.findViewById(R.id.textView_stepcount);	
			
		tvDistans.setText(DbData.getDbstepMiles(0) / 100+"");
		tvMile.setText(DbData.getDbstepCalorie(0)+"");
		TvStepTime.setText(DbData.getDbStepTime(0) / 60.0f +"");
		tvStepnumber.setText(DbData.getDbstepNumber(0)+"");
		
		
		tvStepnumber=(TextView)view.findViewById(R.id.textView_stepcount);		
		tvMile.setText(DbData.getDbstepMiles(0) +"");
		TvStepTime.setText(DbData.getDbStepTime(0) / 60.0f+"");
		tvStepnumber.setText(DbData.getDbstepNumber(0)+"");
		tvgoalstep.setText(AppConfig.getTarget()+"");
		tvStepnumber=(TextView)view.findViewById(R.id.textView_stepcount);
		
		
		// adjust graphic size according to screen size
		ViewGroup.LayoutParams params_chart = mChart.getLayoutParams();
		// Chart width is the screen width less 20 px; height is half the space below the status
		// bar, less 200 px, e.g. (1920 - 60) / 2 - 200 = 730.
		int width = ScreenUtils.getScreenWidth(getActivity())-20;
		int height = ScreenUtils.getScreenHeight(getActivity());
		params_chart.width = width;
		params_chart.height = (height-ScreenUtils.getStatusHeight(getActivity()))/2-200;
		mChart.setLayoutParams(params_chart);	
		
		mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh() {

				// Local data is redrawn at once; the refresh indicator stays up until the receiver
				// gets "broadcast_re_update_data" and calls stopRefresh.
				refreshDonutsView();
					setTextNumber(0);
					UpdateSprot();
					mContext.sendBroadcast(new Intent(
									"broadcast_update_data"));
		
			}

			@Override
			public void onLoadMore(boolean isSlience) {

				// After DELAY (100 ms) this opens StepRecordActivity, finishes the current
				// activity and plays the slidedown/stay transition.
				new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {												
								// 跳转到数据历史界面
								Intent intent = new Intent(
										getActivity(),
										StepRecordActivity.class);
								getActivity().startActivity(intent);
								getActivity().finish();
								getActivity().overridePendingTransition(
										R.anim.slidedown, R.anim.stay);
							}
						}, DELAY);
			}

		});
		return view;
	}

	public void UpdateSprot() {
     // The task gets the application context; nothing here waits for or reads its result.
     new UpdateSprotTask(mContext).execute();
	}

	/**
	 * Sets todegree from today's steps over the target, then, after 2 s, ticks every PERIOD ms and
	 * adds one degree to both rings on the UI thread. Progress is never lowered here; if the inner
	 * ring is already past todegree, the first tick cancels the timer.
	 */
	public void refreshDonutsView() {
		// One animation at a time: a new refresh stops the timer of the one before.
		if (timer != null) {
			timer.cancel();
		}
		// 如果设置目标步数
		final Timer rings = timer = new Timer();
		// With a target of 8000, 4000 steps gives 0.5 * 360 = 180 degrees; any count above the
		// target gives 359, and exactly the target gives 360.
		if (AppConfig.getTarget() != 0) {
			if (DbData.getDbstepNumber(0) > AppConfig.getTarget()) {
				todegree = 359;
			} else {
				todegree = (int) ((DbData.getDbstepNumber(0) / (float) AppConfig
						.getTarget()) * CIRCLE);
			}
		}

		// 启动计时器查看步数
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (rings != timer) {
					return; // a later refresh or the page's end has taken over
				}
				// The first tick comes DELAY (100 ms) after scheduling, then one every PERIOD (10
				// ms), so a 180-degree sweep takes about 1.8 s.
				timer.scheduleAtFixedRate(new TimerTask() {

					@Override
					public void run() {
						// TimerTask runs on the timer thread, so view changes are posted to the UI
						// thread; while detached, a tick does nothing, but the timer keeps
						// running.
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									// Only the inner ring is tested; the outer ring moves in step
									// with it, gaining the same number of degrees until inner
									// progress passes todegree.
									if (mInnerDonutsView.getProgress() < todegree + 1) {
										mInnerDonutsView
												.setProgress(mInnerDonutsView
														.getProgress() + 1);
										mDonutsProgressView
												.setProgress(mDonutsProgressView
														.getProgress() + 1);
									} else {
										rings.cancel(); // the rings have arrived
									}
								}
							});
						}
					}
				}, DELAY, PERIOD);

			}
		}, 2000);
	}
	

	@Override
	protected void initData() {

	
		
		// The ring animation starts here; the text is filled in initView and onResume.
		refreshDonutsView();

	}
	
	/**
	 * Index 0 is the only value passed here; distance and calorie are divided by 100.0 and time by
	 * 60, so the text shows decimals.
	 */
	private void setTextNumber(int index){
	
		tvDistans.setText(DbData.getDbstepMiles(index) / 100.0+"");
		tvMile.setText(DbData.getDbstepCalorie(index) / 100.0+"");
		TvStepTime.setText(DbData.getDbStepTime(index) / 60.0f+"");
		tvStepnumber.setText(DbData.getDbstepNumber(index)+"");
		tvgoalstep.setText(AppConfig.getTarget()+"");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the text from DbData and AppConfig each time the fragment returns to the
		// foreground.
		setTextNumber(0);

	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_share:
			// A fast second tap is ignored; the snapshot is taken before the share screen opens.
			if (!CommonUtils.isFastDoubleClick()) {
				ImageUtil.snapShotWithoutStatusBar(getActivity());
				UIHelper.showShareActivity(getActivity());

			}
			break;
		case R.id.iv_edit_step:
			UIHelper.showSportTarget(getActivity(), 1);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Also called by the receiver to redraw; the left-axis maximum follows the largest hourly
	 * value, and both getAxisLeft calls return the same axis.
	 */
	private void initChart() {

		List<Integer> dailysteps=DbData.getDbHourStep(0);
		//设置X轴显示的label个数
		XAxis x = mChart.getXAxis();
		x.setPosition(XAxis.XAxisPosition.BOTTOM);
		x.setEnabled(true); //设置是否显示
		 x.setDrawGridLines(false);
		 x.setAxisLineColor(Color.parseColor("#f4f4f4"));
		 // Skipping two labels shows every third hour: 0:00, 3:00, 6:00 and so on.
		 x.setLabelsToSkip(2);
		 x.setGridColor(Color.parseColor("#f4f4f4"));
		 //设置Y轴显示的label个数
		 YAxis y = mChart.getAxisLeft();
		 y.setLabelCount(4, false);
		 y.setEnabled(true);
		 y.setGridColor(Color.parseColor("#f4f4f4"));
		 //设置Y坐标最大、小值
		 YAxis leftAxis = mChart.getAxisLeft();
		 int max=CommonUtils.getMaxValue(dailysteps);
		 leftAxis.setAxisMaxValue(max);
		 leftAxis.setAxisMinValue(5f);
		 leftAxis.setStartAtZero(true);
		 leftAxis.setDrawLimitLinesBehindData(true);
		//关闭右边的Y轴
		 YAxis rightAxis = mChart.getAxisRight();
		 rightAxis.setEnabled(false);
		//设置图表数据源
		 setChartData(24,dailysteps);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric); 
		int width = metric.widthPixels;
		 mChart.getLegend().setEnabled(false);	 
		 // Animates both axes over 2000 ms.
		 mChart.animateXY(2000, 2000);
		 mChart.setDescription("");
		// don't forget to refresh the drawing
		 mChart.invalidate();
	}

	
	/**
	 * Builds one bar per index 0..count-1, labelled "i:00"; dailysteps needs at least count
	 * elements, or get throws IndexOutOfBoundsException.
	 */
	private void setChartData(int count,List<Integer> dailysteps) {
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();	
		
		for (int i = 0; i < count; i++) {
			int val1 = dailysteps.get(i);
			yVals1.add(new BarEntry(val1, i));	
		   }
		//X 轴数据
		ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
        	xVals.add(i+":00");
        }
		
		BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
		// Bars take their colours from this template in turn.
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

	@Override
	protected void initListener() {
		// The fragment itself is passed as the listener for both icons.
		mImageShare.setOnClickListener(this);
		mImageEditStep.setOnClickListener(this);
		
          }
	

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		// Five actions are registered, but onReceive acts only on "broadcast_re_update_data"; the
		// others are ignored.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.lanriren.android.vipbracelet.service.ACTION_GATT_CONNECTED");
		myIntentFilter.addAction("broadcast_bind_timeout");
		myIntentFilter.addAction("broadcast_cancel_bind");
		myIntentFilter.addAction("broadcast_key");
		myIntentFilter.addAction("broadcast_re_update_data");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 定义广播接收
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			if ("broadcast_re_update_data".equals(action)) {
				 // Ends the pull indicator started in onRefresh before the rings, text and chart
				 // are redrawn.
				 mXRefreshView.stopRefresh(); 
				 
				 	MyLog.e(TAG, "接收到成功的广播");
					// 刷新计步器
					refreshDonutsView();
					setTextNumber(0);
					// 刷新图表
					initChart();
			}
		
		}
	};

	@Override
	public void onDestroy() {
		// Unregistering matches the registration in onCreateView. Setting timer to null makes a
		// still-pending delayed start see rings != timer and return.
		super.onDestroy();
		// 注销广播
		mContext.unregisterReceiver(mBroadcastReceiver);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
