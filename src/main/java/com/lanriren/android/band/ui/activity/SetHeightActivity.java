/*
 * Lets the user pick a height in centimetres and either moves the setup flow on to the weight
 * screen or saves the change to the server. The "flag" intent extra selects the mode: 0 is the
 * setup step and anything else is editing from settings. initUI finds the views and sets up the
 * labels for the mode. initData fills the picker that initUI found, so it must run after it.
 * processClick saves the selection through AppConfig. In edit mode it sends
 * HttpClientApi.updateInfo, and mUpdateInfoHandler closes the dialog and reports the result.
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

public class SetHeightActivity extends BaseActivity {

	private static final String TAG = "SetHeightActivity";
	private ImageView mBack;
	private PickerView mHeightMPickerView;
	private TextView mM;
	private TextView mHeightNext;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
	/**
	 * Gender comes from AppConfig in initUI; 0 preselects 170 and any other value preselects 160
	 * when no height is stored yet.
	 */
	private int mSelectGender = 0;
	/**
	 * Holds the chosen height as the picker's own text, and processClick stores exactly this
	 * string.
	 */
	private String mSelectNumber = "";
	private TextView mTitleTop;
	private TextView mTitle;
	private TextView mCanle;
	private int flag = 0;
	
	@Override
	public void initUI() {
		setContentView(R.layout.activity_set_height);
		mSelectGender = AppConfig.getGender();
		mBack = (ImageView) findViewById(R.id.iv_back);
		mM = (TextView) findViewById(R.id.tv_m);
		mHeightNext = (TextView) findViewById(R.id.tv_height_next);
		mHeightMPickerView = (PickerView) findViewById(R.id.picker_view);
		mTitleTop = (TextView) findViewById(R.id.tv_title_top);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mCanle = (TextView) findViewById(R.id.tv_canle);
		// A missing extra gives 0, the setup mode; any other value shows the edit title, the
		// cancel button and the setting label.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			mTitleTop.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.INVISIBLE);
			mHeightNext.setText(getString(R.string.setting_next));
			mCanle.setVisibility(View.INVISIBLE);
		} else {
			mTitleTop.setVisibility(View.INVISIBLE);
			mTitle.setVisibility(View.VISIBLE);
			mHeightNext.setText(getString(R.string.setting_setting));
			mCanle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		List<String> mListCm = new ArrayList<>();
		// Picker entries are the strings 100 through 239, since the upper bound is exclusive.
		for (int i = 100; i < 240; i++) {
			mListCm.add(String.valueOf(i));
		}
			mHeightMPickerView.setData(mListCm);
			// An empty stored height means none was saved yet, so a gender default is used;
			// otherwise the stored string is reselected unchanged, so it must match one of the
			// entries.
			if (AppConfig.getHeight().equals("")) {
				if (mSelectGender == 0) {
					mSelectNumber = "170";
					mHeightMPickerView.setSelected(mSelectNumber);
				}else {
					mSelectNumber = "160";
					mHeightMPickerView.setSelected(mSelectNumber);
				}
			}else {
				mSelectNumber = AppConfig.getHeight();
				mHeightMPickerView.setSelected(mSelectNumber);
			}
			//监听选择事件
			mHeightMPickerView.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					mSelectNumber = text;
				}
			});
	}


	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mHeightNext.setOnClickListener(this);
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
		case R.id.tv_height_next:
			// The mode is read back from the button label that initUI chose from flag. In setup
			// mode the height is only stored locally and the weight screen opens with flag 0.
			if (mHeightNext.getText().equals(getString(R.string.setting_next))) {
				AppConfig.setHeight(mSelectNumber);
				UIHelper.showSetWeight(mContext, 0);
			}else {
				// 向服务器发送保存成功的信息
				AppConfig.setHeight(mSelectNumber);
				// The dialog stays up until one of the handler callbacks below dismisses it.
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

		// Success closes the screen. Failure says so, leaving the screen open for another try.
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			mLoadingDialog.dismiss();
			MyLog.e("更新成功", "" + content);
			//编辑成功直接返回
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
