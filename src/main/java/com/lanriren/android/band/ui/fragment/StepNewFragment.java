/*
 * Builds a step screen inside a PullToZoomScrollViewEx, with a header layout, a zoom layout and a
 * content layout. The header shows today's distance, calorie, time and step count from DbData, the
 * goal from AppConfig, and an hourly bar chart. Taps on the share and edit icons take a snapshot
 * and open sharing, or open the target screen. The text is filled once while the view is built and
 * again on every onResume.
 */
package com.lanriren.android.band.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.utils.ImageUtil;
import com.lanriren.android.band.view.DonutsProgressView;
import com.lanriren.android.band.view.InnerDonutsView;
import com.lanriren.android.band.view.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 计步器界面
 */
public class StepNewFragment extends BaseFragment {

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

		/**
	 * 计步器布局
	 */
	private InnerDonutsView mInnerDonutsView;// 计步器内环

	private Timer timer;

	private static final int CIRCLE = 360;// 整圆角度

	private static final int DELAY = 100;// 启动计时器时间

	private static final int PERIOD = 10;// 重复进行的时间间隔
	private static final int OBTAINDATA = 0;
	private int todegree = 300;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = initView(inflater, container, savedInstanceState);
		// The application context is set after initView; nothing in initView reads mContext.
		mContext = getActivity().getApplication();
		return v;
	}


	@Override
	protected View initView(LayoutInflater inflaterroot, ViewGroup container,
			Bundle savedInstanceState) {
		//设置滑动view和布局
		View view_root = inflaterroot.inflate(R.layout.aa_step_main, null);
	       
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) view_root
		        .findViewById(R.id.scroll_view);
        
        
        // Inflated without a parent; the scroll view takes these as its header, zoom view and
        // scroll content.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_new_step, null,false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.step_zoom_view, null,false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.aa_step_history, null,false);
    
        scrollView.setHeaderView(view);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        int mScreenHeight = displayMetrics.heightPixels;
        // The header is sized to the full screen, e.g. 1080 x 1920, so it fills the first screen
        // and the content lies below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight);
        scrollView.setHeaderLayoutParams(layoutParams);
		// The share icon is looked up in the root layout, while every other view comes from the
		// header view; moving a view between layouts means changing which one it is looked up in.
		mImageShare = (ImageView) view_root.findViewById(R.id.iv_share);
		mImageEditStep = (ImageView) view.findViewById(R.id.iv_edit_step);
		mInnerDonutsView = (InnerDonutsView) view.findViewById(R.id.Dpv_passometer_inner);
		mDonutsProgressView = (DonutsProgressView) view.findViewById(R.id.Dpv_passometer_outer);
		//底部图表
		mChart = (BarChart) view.findViewById(R.id.chart1);
		// initChart needs mChart assigned and the fragment attached, because it reads the display
		// through getActivity().
		initChart();
		tvDistans = (TextView) view.findViewById(R.id.tv1);
		tvMile = (TextView) view.findViewById(R.id.tv2);
		TvStepTime = (TextView) view.findViewById(R.id.tv3);
		tvgoalstep=(TextView)view.findViewById(R.id.textView_goalstep);	
		tvStepnumber=(TextView)view.findViewById(R.id.textView_stepcount);	
			
		// Fills the text once while the view is built; onResume fills it again through
		// setTextNumber(0).
		tvDistans.setText(DbData.getDbstepMiles(0) / 100+"");
		tvMile.setText(DbData.getDbstepCalorie(0)+"");
		TvStepTime.setText(DbData.getDbStepTime(0) / 60.0f +"");
		tvStepnumber.setText(DbData.getDbstepNumber(0)+"");
		
		
		tvStepnumber=(TextView)view.findViewById(R.id.textView_stepcount);		
		tvMile.setText(DbData.getDbstepMiles(0) +"");
		TvStepTime.setText(DbData.getDbStepTime(0) / 60.0f+"");
		tvStepnumber.setText(DbData.getDbstepNumber(0)+"");
		tvgoalstep.setText(AppConfig.getTarget()+"");
		

		
		// The root layout is returned, not the header.
		return view_root;
		
	
	}


	/**
	 * Left empty, so this screen starts no ring animation.
	 */
	@Override
	protected void initData() {
	}
	
	private void setTextNumber(int index){
	
		// Distance and calorie are shown as stored; only time is divided by 60.
		tvDistans.setText(DbData.getDbstepMiles(index)+"");
		tvMile.setText(DbData.getDbstepCalorie(index)+"");
		TvStepTime.setText(DbData.getDbStepTime(index) / 60.0f+"");
		tvStepnumber.setText(DbData.getDbstepNumber(index)+"");
		tvgoalstep.setText(AppConfig.getTarget()+"");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setTextNumber(0);

	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_share:
				// There is no double-tap guard: each tap takes a snapshot and opens the share
				// screen.
				ImageUtil.snapShotWithoutStatusBar(getActivity());
				UIHelper.showShareActivity(getActivity());

			break;
		case R.id.iv_edit_step:
			UIHelper.showSportTarget(getActivity(), 1);
			break;
		default:
			break;
		}
	}
	

	private void initChart() {
		//设置X轴显示的label个数
		XAxis x = mChart.getXAxis();
		x.setPosition(XAxis.XAxisPosition.BOTTOM);
		x.setEnabled(true); //设置是否显示
		 x.setDrawGridLines(false);
		 x.setAxisLineColor(Color.parseColor("#f4f4f4"));
		 x.setLabelsToSkip(2);
		 x.setGridColor(Color.parseColor("#f4f4f4"));
		 //设置Y轴显示的label个数
		 YAxis y = mChart.getAxisLeft();
		 y.setLabelCount(4, false);
		 y.setEnabled(true);
		 y.setGridColor(Color.parseColor("#f4f4f4"));
		 //设置Y坐标最大、小值
		 YAxis leftAxis = mChart.getAxisLeft();
		 // The left-axis maximum is fixed at 1220, whatever the hourly values are.
		 leftAxis.setAxisMaxValue(1220f);
		 leftAxis.setAxisMinValue(5f);
		 leftAxis.setStartAtZero(true);
		 leftAxis.setDrawLimitLinesBehindData(true);
		//关闭右边的Y轴
		 YAxis rightAxis = mChart.getAxisRight();
		 rightAxis.setEnabled(false);
		//设置图表数据源
		 List<Integer> dailysteps=DbData.getDbHourStep(0);
		 setChartData(24,dailysteps);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric); 
		int width = metric.widthPixels;
		 mChart.getLegend().setEnabled(false);	 
		 mChart.animateXY(2000, 2000);
		 mChart.setDescription("");
		// don't forget to refresh the drawing
		 mChart.invalidate();
	}

	
	/**
	 * One bar per index 0..count-1, labelled "i:00"; dailysteps needs at least count elements, or
	 * get throws IndexOutOfBoundsException.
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
		// The fragment itself is passed as the listener; mImageShare is the icon from the root
		// layout.
		mImageShare.setOnClickListener(this);
		mImageEditStep.setOnClickListener(this);
		
          }

}
