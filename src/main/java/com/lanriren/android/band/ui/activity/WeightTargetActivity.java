/*
 * Lets the user pick a target body weight in kilograms, show where that pick falls against bands
 * worked out from the stored height, and save it. initBMI fills three labels with the band edges.
 * The picker listener reads those labels, turns the pick into one of four message codes and posts
 * it to mhandler, which slides a marker image to a spot for that band. Save stores the value as
 * kilograms times 1000 in AppConfig before calling updateGoals; the response handler closes the
 * screen only on success. initData relies on the views bound in initUI.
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
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.http.HttpClientApi;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.utils.FitterUtils;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.SetLayoutMargin;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;
import com.lanriren.android.band.view.PickerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *设置体重目标
 */
public class WeightTargetActivity extends BaseActivity {
	private static final String TAG = "SetHeightActivity";

	private TextView mReset, mSetting;
    private PickerView mWeightPickerView;
    private ImageView mBack;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
    private int mSelectGender = 0;        //男0，女1
    /**
     * Picked weight in kilograms as picker text; parsed to an int only on save.
     */
    private String mSelectNumber = "";
    private TextView bpsb,bbpp,bppfp;
    private TranslateAnimation mAnimation;
    /**
     * Message codes from the picker listener to mhandler; each one picks the marker's end
     * position.
     */
    protected static final int SLIM_CP = 100; //偏瘦
    protected static final int STANDARD_CP = 101; //标准
    protected static final int SLIGHTLY_FAT = 102; //微胖
    protected static final int VERY_FAT = 103; //超胖
	/**
	 * Marker that slides under the band scale; hidden until the first pick.
	 */
	private ImageView mImView;
	private RelativeLayout rl_setting_wei;
    
	@Override
	public void initUI() {
		setContentView(R.layout.activity_weight_target);
        mSelectGender = AppConfig.getGender();   
        mImView=(ImageView) findViewById(R.id.im_wei_tarline);
        mImView.setVisibility(View.GONE);
        bpsb=(TextView) findViewById(R.id.bpsb);
        bbpp=(TextView) findViewById(R.id.bbpp);
        bppfp=(TextView) findViewById(R.id.bppfp);
        rl_setting_wei=(RelativeLayout) findViewById(R.id.rl_setting_wei);
        fatdes_iv_scale = (ImageView) findViewById(R.id.fatdes_iv_scale);
        fatdes_ll_settting = (LinearLayout) findViewById(R.id.fatdes_ll_settting);
		mBack = (ImageView) findViewById(R.id.iv_back);
        mWeightPickerView = (PickerView) findViewById(R.id.picker_view);
        mSetting = (TextView) findViewById(R.id.tv_setting);
        mReset = (TextView) findViewById(R.id.tv_reset);

        initBMI();
        initMargin();
	}
	private ImageView fatdes_iv_scale;
	private LinearLayout fatdes_ll_settting;
	private void initMargin() {
		SetLayoutMargin margin = new SetLayoutMargin();
		margin.setLinearLayoutMargin(fatdes_ll_settting,0,17,0,118)
				.setLinearLayoutMargin(bbpp,90,0,0,0)
				.setLinearLayoutMargin(bppfp,90,0,0,0)
				;
	}

	/**
	 * Each edge is weight = BMI × height² in metres, for BMI 18.5, 24 and 28. For a height of
	 * "170": hei = 1.7 and hei² = 2.89, which gives 53.465, 69.36 and 80.92. Formatted with "0"
	 * these become 53, 69 and 81. The height must be a number in centimetres. An empty height uses
	 * 50/60/65 instead.
	 */
	private void initBMI(){
		// BMI = 体重/（身高的平方）
		UserInfo userInfo = AppConfig.getUserInfo();
		if ("".equals(userInfo.getHeight())){
			bpsb.setText("50");
			bbpp.setText("60");
			bppfp.setText("65");
		}else{
			String height = userInfo.getHeight();
			double hei = Double.parseDouble(height)/100;
			String weight1 = new DecimalFormat("0").format(18.5*hei*hei);
			String weight2 = new DecimalFormat("0").format(24*hei*hei);
			String weight3 = new DecimalFormat("0").format(28*hei*hei);
			// The labels must hold plain integers, because onSelect parses them back with
			// Integer.parseInt.
			bpsb.setText(Integer.parseInt(weight1)+"");
			bbpp.setText(Integer.parseInt(weight2)+"");
			bppfp.setText(Integer.parseInt(weight3)+"");
		}
	}
	
	@Override
	public void initData() {
		mContext=this;
		mLoadingDialog=new LoadingDialog(mContext,R.style.loading_dialog);
		// Picker offers "1" to "299".
		List<String> mListKg = new ArrayList<String>();
		for (int i = 1; i < 300; i++) {
			mListKg.add(String.valueOf(i));
		}
		mWeightPickerView.setData(mListKg); // kg

		// Zero means no target is stored, so the default for the gender is used. Otherwise the
		// stored kg×1000 value is divided back down; integer division truncates, so 65500 shows
		// "65".
		if (AppConfig.getWeightTarget() == 0) {
			if (mSelectGender == 0) {
				mSelectNumber = "60";
				mWeightPickerView.setSelected(mSelectNumber);
			} else {
				mSelectNumber = "45";
				mWeightPickerView.setSelected(mSelectNumber);
			}
		} else {
			mSelectNumber = String.valueOf(AppConfig.getWeightTarget() / 1000);
			mWeightPickerView.setSelected(mSelectNumber);
		}
		
		// Classifies the pick against the label edges; the standard band includes both of its
		// edges. With 53/69/81: 50 gives SLIM_CP, 53 and 69 give STANDARD_CP, 75 gives
		// SLIGHTLY_FAT, 90 gives VERY_FAT.
		mWeightPickerView.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				mSelectNumber = text;
				Message msg=Message.obtain();

				mImView.setVisibility(View.VISIBLE);

				String bpsbs= bpsb.getText().toString().trim();
				String bbpps=bbpp.getText().toString().trim();
				String bppfps=bppfp.getText().toString().trim();

				int Intbpsbs=Integer.parseInt(bpsbs);
				int Intbbpps=Integer.parseInt(bbpps);
				int Intbppfps=Integer.parseInt(bppfps);

				if (text!=null&&!"".equals(text)){
					int selectIntWei=Integer.parseInt(text);
					
					if (selectIntWei<Intbpsbs) {  //偏瘦
						msg.what=SLIM_CP;
					}else if (selectIntWei>=Intbpsbs&&selectIntWei<=Intbbpps) { //标准
						msg.what=STANDARD_CP;
					}else if (selectIntWei>Intbbpps&&selectIntWei<=Intbppfps) { //微胖
						msg.what=SLIGHTLY_FAT;
					}else if (selectIntWei>Intbppfps) { //超胖
						msg.what=VERY_FAT;
					}
				}else {
					Toast.makeText(getApplicationContext(), "请选择体重!", Toast.LENGTH_SHORT).show();
				}
				mhandler.sendMessage(msg);
			}
		});
		
	}
	/**
	 * Each case runs a one-second horizontal slide starting at scaled x 80 and ending at a
	 * band-specific x. setFillAfter keeps the marker where it ends. Every slide starts again from
	 * 80, not from the last spot.
	 */
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SLIM_CP:
				mAnimation=new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(160), 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			case STANDARD_CP:
				mAnimation=new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(290), 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			case SLIGHTLY_FAT:
				mAnimation=new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(430), 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
			case VERY_FAT:
				mAnimation=new TranslateAnimation(FitterUtils.getRealWidth(80), FitterUtils.getRealWidth(560), 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1000);
				mImView.startAnimation(mAnimation);
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	public void initListener() {
        mBack.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		mReset.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
	        	finish();
				break;

			case R.id.tv_reset:
				// with no target stored, back to the gender default that the screen opened with
				mSelectNumber = AppConfig.getWeightTarget() == 0 ? (mSelectGender == 0 ? "60" : "45")
						: String.valueOf(AppConfig.getWeightTarget() / 1000);
				mWeightPickerView.setSelected(mSelectNumber);
	            break;
	            
			case R.id.tv_setting:
				// The target is stored locally before the network check, so it stays saved offline
				// even though the screen stays open and only a toast appears.
				AppConfig.setWeightTarget(Integer.parseInt(mSelectNumber) * 1000);
				if (NetworkUtil.isNetworkConnected(mContext)) {
					mLoadingDialog.show();
					HttpClientApi.updateGoals(mContext, mGoalsUpdateHandler);
				} else {
					ToastUtils.showTextToast(mContext, mContext.getString(R.string.network_not_connected));
				}
				break;

			default:
					break;
		}
	}
	
	/**
	 * A failure dismisses the dialog and keeps the screen open for another try. A success
	 * dismisses it and closes the screen.
	 */
	AsyncHttpResponseHandler mGoalsUpdateHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable throwable, String content) {
			super.onFailure(throwable, content);
			mLoadingDialog.dismiss();
			Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
			MyLog.e("输出错误信息", "" + content);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			mLoadingDialog.dismiss();
			MyLog.e("请求成功", "" + content);
			finish();
		}
	};
}
