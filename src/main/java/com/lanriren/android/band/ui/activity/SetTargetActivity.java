/*
 * Lets the user set a daily step target and shows where it falls against activity bands worked out
 * from the stored height and weight. initUI fills three threshold labels through initMoveObj. The
 * picker listener set in initData parses those labels on every selection, sorts the chosen target
 * into one of four bands and posts a message to mhandler, which slides an indicator image to that
 * band. On confirm, processClick stores the target. It then sends either a profile update that
 * chains into a goals update, in setup mode, or only the goals update. mGoalsUpdateHandler then
 * closes this screen or ends the setup flow.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.AppManager;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.http.HttpClientApi;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.utils.FitterUtils;
import com.lanriren.android.band.utils.MovdesUtils;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.SetLayoutMargin;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;
import com.lanriren.android.band.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class SetTargetActivity extends BaseActivity {

	private static final String TAG = "SetTargetActivity";
	private ImageView mBack;
	private PickerView mPickerTarget;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
	private String mSelectNumber = "";
	private TextView mTargetNext;
	private TextView mCanle;
	private int flag = 0;
	private TextView tv_bw_preless_stand;
	private TextView tv_bw_stand_active;
	private TextView tv_bw_active_heavyl;
	private ImageView mImView;
	/**
	 * Rebuilt on every message; setFillAfter keeps the indicator at its end point once the 1000 ms
	 * slide finishes.
	 */
	private TranslateAnimation mAnimation;
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Every band starts the slide at x 80 and ends further right for higher bands (160,
			// 290, 430, 560), each passed through FitterUtils.getRealWidth.
			case LESS_CP://动画小于普通
				//初始化动画
				mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(160), 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			case STANDARD_CP://动画普通
				mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(290), 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			case ACTIVE_CP://动画活跃
				mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(430), 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			case HEAVY_CP://动画大于活跃
				mAnimation = new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(560), 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			}
		}
		
	};
	private LinearLayout movingdes_ll_settting;
	private RelativeLayout ll_setting_movingdes;
	/**
	 * Message codes for the four bands, in rising order of step target, read by mhandler above.
	 */
	protected static final int LESS_CP = 100;
	protected static final int STANDARD_CP = 101;
	protected static final int ACTIVE_CP = 102;
	protected static final int HEAVY_CP = 103;
	
	@Override
	public void initUI() {
		setContentView(R.layout.activity_set_target);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mTargetNext = (TextView) findViewById(R.id.tv_target_next);
		mCanle = (TextView) findViewById(R.id.tv_canle);
		mPickerTarget = (PickerView) findViewById(R.id.picker_view);
		mImView = (ImageView) findViewById(R.id.im_moving_tarline);
		// Stays hidden until the first selection in the picker listener makes it visible.
		mImView.setVisibility(View.GONE);
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			mCanle.setVisibility(View.GONE);
			mTargetNext.setText(getString(R.string.setting_next));
		}else {
			mTargetNext.setText(getString(R.string.setting_setting));
			mCanle.setVisibility(View.VISIBLE);
		}
		tv_bw_preless_stand = (TextView) findViewById(R.id.tv_bw_preless_stand);
		tv_bw_stand_active = (TextView) findViewById(R.id.tv_bw_stand_active);
		tv_bw_active_heavyl = (TextView) findViewById(R.id.tv_bw_active_heavyl);
		ll_setting_movingdes = (RelativeLayout) findViewById(R.id.ll_setting_movingdes);
		movingdes_ll_settting = (LinearLayout) findViewById(R.id.movingdes_ll_settting);
		
		// The threshold labels must hold integers before any selection, because the picker
		// listener parses them with Integer.parseInt.
		initMoveObj();
		initMargin();
	}

	private void initMargin() {
		SetLayoutMargin setLayoutMargin = new SetLayoutMargin();
		// Each call returns the helper itself, so the three margins are applied in one chain.
		setLayoutMargin.setLinearLayoutMargin(movingdes_ll_settting, 0, 17, 0, 118)
					   .setLinearLayoutMargin(tv_bw_stand_active, 67, 0, 0, 0)
					   .setLinearLayoutMargin(tv_bw_active_heavyl, 67, 0, 0, 0);
	}
	/*初始化文字*/
	private void initMoveObj() {
		//得到设置个人信息
				UserInfo userInfo = AppConfig.getUserInfo();
				//得到身高信息
				if ("".equals(userInfo.getHeight())) {
					//身高未设置,使用默认阈值
					tv_bw_preless_stand.setText("3000");
					tv_bw_stand_active.setText("6000");
					tv_bw_active_heavyl.setText("15000");
				}else {
					//得到身高和体重信息
					String height = userInfo.getHeight();
					double hei = Double.parseDouble(height)/100;//将高度设置为m为单位
					String weight = userInfo.getWeight();
					double wei = Double.parseDouble(weight)/1000;//将体重单位设置为Kg为单位
					//计算BMI
					double bmi = MovdesUtils.getBMI(wei, hei);
					//计算系数
					int factor = MovdesUtils.getFactorBybmi(bmi);
					//计算阀值
					int ThresholdValue = MovdesUtils.getThresholdValue(factor);
					// The three labels sit 2000 apart around the computed threshold; a threshold
					// of 8000, for example, gives 6000, 8000 and 10000.
					int preless_stand = ThresholdValue - 2000;
					int active_heavyl = ThresholdValue + 2000;
					//设置文字
					tv_bw_preless_stand.setText(preless_stand + "");
					tv_bw_stand_active.setText(ThresholdValue + "");
					tv_bw_active_heavyl.setText(active_heavyl + "");
				}
	}

	@Override
	public void initData() {
		flag = getIntent().getIntExtra("flag", 0);
		
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		List<String> mListTarget = new ArrayList<>();
		// Entries 1 through 98, each counting thousands of steps.
		for (int i = 1; i < 99; i++) {
			mListTarget.add(String.valueOf(i));
		}
		mPickerTarget.setData(mListTarget);
		// The picker shows 5 while mSelectNumber holds the matching step count of 5000, so
		// confirming without touching the picker saves 5000.
		mPickerTarget.setSelected("5");
		mSelectNumber = "5000";
		mPickerTarget.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Picker text is in thousands, so choosing 7 gives 7000 steps.
				mSelectNumber = String.valueOf(Integer.parseInt(text) * 1000);
				Message msg = Message.obtain();
				mImView.setVisibility(View.VISIBLE);
				
				String tv_bw_preless_stands = tv_bw_preless_stand.getText().toString().trim();
				String tv_bw_stand_actives = tv_bw_stand_active.getText().toString().trim();
				String tv_bw_active_heavyls = tv_bw_active_heavyl.getText().toString().trim();
				int Intbpsbs = Integer.parseInt(tv_bw_preless_stands);
				int Intbbpps = Integer.parseInt(tv_bw_stand_actives);
				int Intbppfps = Integer.parseInt(tv_bw_active_heavyls);
				
				if (mSelectNumber != null && !"".equals(mSelectNumber)) {
					int selectIntWei = Integer.parseInt(mSelectNumber);
					// With the default labels 3000/6000/15000, 2000 gives LESS_CP, 6000 gives
					// STANDARD_CP (bounds inclusive), 7000 gives ACTIVE_CP with a slide to 430,
					// and 20000 gives HEAVY_CP.
					if (selectIntWei < Intbpsbs) {
						msg.what = LESS_CP;
					}else if (selectIntWei >= Intbpsbs && selectIntWei <= Intbbpps) {
						msg.what = STANDARD_CP;
					}else if (selectIntWei > Intbbpps && selectIntWei <= Intbppfps) {
						msg.what = ACTIVE_CP;
					}else if (selectIntWei > Intbppfps) {
						msg.what = HEAVY_CP;
					}
				}else {
					Toast.makeText(getApplicationContext(), "请选择目标步数!", Toast.LENGTH_SHORT).show();
				}
				// mhandler was created with the activity, so the animation starts on the thread
				// that owns mImView.
				mhandler.sendMessage(msg);
			}
		});
		
		// A stored non-zero target replaces the default. The picker shows it divided by 1000 with
		// integer division, so 8500 shows 8 while mSelectNumber keeps 8500.
		if (AppConfig.getTarget() != 0) {
			mSelectNumber = String.valueOf(AppConfig.getTarget());
			mPickerTarget.setSelected(String.valueOf(AppConfig.getTarget() / 1000));
		}
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mTargetNext.setOnClickListener(this);
		mCanle.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
		case R.id.tv_canle:
			finish();
			break;
		case R.id.tv_target_next:
			//保存目标步数
			AppConfig.setTarget(Integer.parseInt(mSelectNumber));
			// 向服务器发送保存数据的请求
			// 判断网络是否连接,否则提示用户连接网络
			if (NetworkUtil.isNetworkConnected(mContext)) {
				mLoadingDialog.show();
				// Setup mode sends the profile first and sends the goals from that request's
				// success callback; edit mode sends only the goals.
				if (flag == 0) {
					HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
				}else {
					HttpClientApi.updateGoals(mContext, mGoalsUpdateHandler);
				}
			}else {
				ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
			}
			break;
		default:
			break;
		}

	}
	
	// 更新用户信息回调类
	AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// The dialog closes here while the chained goals request is still running;
			// mGoalsUpdateHandler dismisses it again when that request ends.
			mLoadingDialog.dismiss();
			MyLog.e("更新成功", "" + content);
			HttpClientApi.updateGoals(mContext, mGoalsUpdateHandler);
		}

		@Override
		public void onFailure(Throwable throwable, String content) {
			// On failure the goals request is never sent and no toast appears, so the screen
			// simply stays open.
			super.onFailure(throwable, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新失败", "" + content);
		}
	};
	
	AsyncHttpResponseHandler mGoalsUpdateHandler = new AsyncHttpResponseHandler(){
		
		@Override
		public void onFailure(Throwable throwable, String content) {
			super.onFailure(throwable, content);
			mLoadingDialog.dismiss();
			Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
			MyLog.e("输出错误信息", ""+content);
		}
		
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			mLoadingDialog.dismiss();
			MyLog.e("请求成功", ""+content);
			//编辑成功直接返回
			if (flag == 1) {
				finish();
			}else {
				AppConfig.setInitHelp(true);
				AppManager.getAppManager().finishAllActivity();
				UIHelper.showDeviceList(mContext, 1);
			}
		}
	};
	
}
