/*
 * Shows the latest sleep summary and a day bar chart read from DbData. Pulling down spins two
 * progress rings and sends an update broadcast; pulling up opens the sleep history screen.
 * refreshDonutsView and onDestroyView share the timer field: each new refresh or the view's
 * teardown cancels it. A pending delayed refresh sees the change and does nothing.
 */
package com.lanriren.android.band.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseFragment;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.SleepData;
import com.lanriren.android.band.ui.activity.SleepHistoryActivity;
import com.lanriren.android.band.utils.CommonUtils;
import com.lanriren.android.band.utils.ImageUtil;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.view.DonutsProgressView;
import com.lanriren.android.band.view.InnerDonutsView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;

public class SleepFragment extends BaseFragment   {
	private DonutsProgressView mDonutsProgressView;
	private TextView tvSleephour,tvSleepminute;
	private TextView tvDeepsleep,tvShallowSleep,tvAwakeTime,tvStartTime,tvEndTime;
	private ImageView mImageShare;
	public XRefreshView mXRefreshViewsleep;
	public Context mContext;
	private InnerDonutsView mInnerDonutsView;
	/**
	 * The rings step up by one until the inner ring's progress passes this value, stopping at 301.
	 */
	private int todegree=300;
	private Timer timer;
	/**
	 * Milliseconds before the first ring tick and between ticks.
	 */
	private static final int DELAY = 100;
	private static final int PERIOD = 10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=initView(inflater, container, savedInstanceState);
		// The application context sends the refresh broadcast, so that call does not depend on the
		// hosting activity.
		mContext=getActivity().getApplication();
		return view;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_sleep, null);
		tvSleephour=(TextView) view.findViewById(R.id.textView_sleephour);
		tvSleepminute=(TextView) view.findViewById(R.id.textView_sleepminute);
		
		tvDeepsleep=(TextView) view.findViewById(R.id.tv_deep_sleep);
		tvShallowSleep=(TextView) view.findViewById(R.id.tv_shallow_sleep);
		tvAwakeTime=(TextView) view.findViewById(R.id.tv_awake_time);
		tvStartTime=(TextView) view.findViewById(R.id.tv_start_time);
		tvEndTime=(TextView) view.findViewById(R.id.tv_end_time);
		
		mImageShare=(ImageView) view.findViewById(R.id.iv_share);
		LinearLayout chartLayout=(LinearLayout) view.findViewById(R.id.hongliang);
		mDonutsProgressView = (DonutsProgressView) view.findViewById(R.id.Dpv_passometer_outer);
		mXRefreshViewsleep = (XRefreshView)view.findViewById(R.id.custom_view);
		mInnerDonutsView=(InnerDonutsView)view.findViewById(R.id.Dpv_passometer_inner);
		mXRefreshViewsleep.setPullLoadEnable(true);
		// 关闭自动刷新和自动加载更多
		mXRefreshViewsleep.setAutoRefresh(false);
		mXRefreshViewsleep.setAutoLoadMore(false);
		//睡眠柱状图
        SalesStackedBarChart mChart = new SalesStackedBarChart();
        // Index 0 and 1 are passed as strings and index 2 as a double[] of bar values to the
        // chart, so this order must hold.
        List sleepList=DbData.getDeepSleepList(0);
        double[]barValues= (double[]) sleepList.get(2);
        chartLayout.removeAllViews();
		View daySleepView = mChart.getMyDaySleepGraphicalView(getActivity(), sleepList.get(0).toString(), sleepList.get(1).toString(),barValues);
        chartLayout.addView(daySleepView);
		
		//xrefreshview refrush action
		mXRefreshViewsleep.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
			@Override
			public void onRefresh(){
				//睡眠圆环旋转刷新
				refreshDonutsView();
				mContext.sendBroadcast(new Intent("broadcast_update_data"));
			}
			@Override
			public void onLoadMore(boolean isSlience) {
				// After 100 ms, opens the history screen, finishes the current activity and plays
				// a slide-down transition.
				new Handler().postDelayed(new Runnable(){
					public void run() {
						Intent intent = new Intent(getActivity(), SleepHistoryActivity.class);
						getActivity().startActivity(intent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);  
					}
				}, 100);
			}
		});
		return view;
	}
	
	/**
	 * After two seconds, if this refresh is still the current one, ticks start every 10 ms after a
	 * 100 ms delay. Each tick moves to the UI thread and raises both rings by one. Progress is
	 * never reset, so once the inner ring reaches 301, a later refresh cancels on its first tick.
	 * The pull-down indicator stops at the same two-second mark.
	 */
	public void refreshDonutsView() {
		// One animation at a time: a new refresh stops the timer of the one before.
		if (timer != null) {
			timer.cancel();
		}
		final Timer rings = timer = new Timer();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (rings != timer) {
					return; // a later refresh or the view's end has taken over
				}
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						// Ticks that run while the fragment is detached from its activity are
						// skipped.
						if (getActivity()!= null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 更新界面	
									if (mInnerDonutsView.getProgress()<todegree+1) {										
										mInnerDonutsView.setProgress(mInnerDonutsView.getProgress()+1);
										mDonutsProgressView.setProgress(mDonutsProgressView.getProgress()+1);
									} else {
										rings.cancel(); // the rings have arrived
									}
								}
							});
						}
					}
				}, DELAY, PERIOD);

				mXRefreshViewsleep.stopRefresh();
			}
		}, 2000);
	}
	
	@Override
	protected void initData() {
		SleepData list=new SleepData();
		list=DbData.getDeepsleep(0);
		// Counts are in 15-minute units: 30 units make 450 minutes, shown as "7" hours and "30"
		// minutes.
		tvSleephour.setText(list.getTime()*15/60+"");   //转换时间比(15分期1次)
		tvSleepminute.setText(list.getTime()*15%60+"");
		
		// The minutes part follows the hours text with no unit after it.
		tvDeepsleep.setText(list.getDeepsleep()*15/60+"小时"+list.getDeepsleep()*15%60);
		tvShallowSleep.setText(list.getSomnolence()*15/60+"小时"+list.getSomnolence()*15%60);
		tvAwakeTime.setText(list.getWake()*15/60+"小时"+list.getWake()*15%60);
		tvStartTime.setText(list.getStartTime());
		tvEndTime.setText(list.getEndTime());
		
		//周
		SleepData sleepDatazou=new SleepData();
		// Week and month totals are only logged, not shown.
		sleepDatazou=DbData.getWeekSleep(-1);
		//月
		SleepData sleepDatayue=new SleepData();
		sleepDatayue=DbData.getMonthSleep(-1);
		
		MyLog.e("shuimianz", sleepDatazou.getDeepsleep()+"深睡"+sleepDatazou.getWake()+"清醒"+sleepDatazou.getSomnolence()+"浅睡");
		MyLog.e("shuimiany", sleepDatayue.getDeepsleep()+"深睡"+sleepDatayue.getWake()+"清醒"+sleepDatayue.getSomnolence()+"浅睡");

		
	}

	@Override
	protected void processClick(View view) {
		switch(view.getId()){
		case R.id.iv_share:
			// Skips rapid repeat taps, then takes a screenshot before opening the share screen.
			if(!CommonUtils.isFastDoubleClick()){
				ImageUtil.snapShotWithoutStatusBar(getActivity());
				UIHelper.showShareActivity(getActivity());
			}
			break;
		}
	}
	@Override
	protected void initListener() {
		mImageShare.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the timer makes a refresh still waiting on its two-second delay fail the rings
		// != timer check and do nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
}
