/*
 * Lets the user pick a weight in whole kilograms and either moves the setup flow on to the
 * birthday screen or saves the change to the server. The "flag" intent extra chooses the mode: 0
 * is the setup step, and any other value is editing with a cancel button. initData depends on the
 * picker found in initUI and converts between picker values and the stored form, which is the
 * weight multiplied by 1000. In edit mode, processClick sends HttpClientApi.updateInfo, and
 * mUpdateInfoHandler dismisses the loading dialog and reports the outcome.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.http.HttpClientApi;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;
import com.lanriren.android.band.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class SetWeightActivity extends BaseActivity{

	private static final String TAG = "SetHeightActivity";
	private ImageView mBack;
	private PickerView mWeightPickerView;
	private TextView mWeightNext;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
	/**
	 * Read in initUI; 0 preselects 60 and any other value preselects 45 when no weight is stored
	 * yet.
	 */
	private int mSelectGender = 0;
	/**
	 * Holds picker text in whole units; processClick multiplies it by 1000 before storing it.
	 */
	private String mSelectNumber = "";
	private TextView mTitleTop;
	private TextView mTitle;
	private TextView mCanle;
	private int flag = 0;
	
	@Override
	public void initUI() {
		setContentView(R.layout.activity_set_weight);
		mSelectGender = AppConfig.getGender();
		mBack = (ImageView) findViewById(R.id.iv_back);
		mWeightPickerView = (PickerView) findViewById(R.id.picker_view);
		mWeightNext = (TextView) findViewById(R.id.iv_weight_next);
		mTitleTop = (TextView) findViewById(R.id.tv_title_top);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mCanle = (TextView) findViewById(R.id.tv_canle);
		
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			mTitleTop.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.INVISIBLE);
			mWeightNext.setText(getString(R.string.setting_next));
			mCanle.setVisibility(View.INVISIBLE);
		} else {
			mTitleTop.setVisibility(View.INVISIBLE);
			mTitle.setVisibility(View.VISIBLE);
			mWeightNext.setText(getString(R.string.setting_setting));
			mCanle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		List<String> mListKg = new ArrayList<>();
		// Picker entries are the strings 1 through 299.
		for (int i = 1; i < 300; i++) {
			mListKg.add(String.valueOf(i));
		}
		
			mWeightPickerView.setData(mListKg);
			if (AppConfig.getWeight().equals("")) {
				if (mSelectGender == 0) {
					mSelectNumber = "60";
					mWeightPickerView.setSelected(mSelectNumber);
				}else {
					mSelectNumber = "45";
					mWeightPickerView.setSelected(mSelectNumber);
				}
			}else {
				// The stored weight is the picker value times 1000, so integer division recovers
				// the entry: 65000 becomes "65".
				mSelectNumber = String.valueOf(Integer.parseInt((AppConfig.getWeight())) / 1000);
				mWeightPickerView.setSelected(mSelectNumber);
			}
			//监听选择事件
			mWeightPickerView.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					mSelectNumber = text;
				}
			});
	}


	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mWeightNext.setOnClickListener(this);
		mCanle.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_canle:
			finish();
			break;
		case R.id.iv_weight_next:
			// Both branches store the weight times 1000, so 72 is saved as "72000". Setup mode
			// then opens the birthday screen with flag 0, while edit mode sends the profile to the
			// server.
			if (flag == 0) {
				AppConfig.setWeight(String.valueOf(Integer.parseInt(mSelectNumber) * 1000));
				UIHelper.showSetBirthday(mContext, 0);
			}else {
				AppConfig.setWeight(String.valueOf(Integer.parseInt(mSelectNumber) * 1000));
				// The dialog stays up until one of the callbacks in mUpdateInfoHandler dismisses
				// it.
				mLoadingDialog.show();
				HttpClientApi.updateInfo(mContext, mUpdateInfoHandler);
			}
			break;
		default:
			break;
		}
	}
	
	// 网络请求回调类
		AsyncHttpResponseHandler mUpdateInfoHandler = new AsyncHttpResponseHandler() {

			// Success closes the screen. Failure says so and leaves it open.
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				mLoadingDialog.dismiss();
				MyLog.e("更新成功", "" + content);
				finish();
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				mLoadingDialog.dismiss();
				MyLog.e("更新失败", "" + content);
				ToastUtils.showTextToast(mContext, "更新失败");
			}
		};
}
