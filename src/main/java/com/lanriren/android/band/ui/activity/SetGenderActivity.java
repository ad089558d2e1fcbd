/*
 * Lets the user choose a gender by tapping one of two images: 0 is man and 1 is woman. The
 * selected image is highlighted and tracked in the gender field. The "flag" extra sets the mode as
 * in SetBirthdayActivity: 0 is setup, which saves to AppConfig and opens the height screen. Any
 * other value is edit mode, which saves, calls HttpClientApi.updateInfo and closes the screen once
 * the request succeeds. The first selection is man unless a stored UserInfo says otherwise.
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
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.http.HttpClientApi;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;

public class SetGenderActivity extends  BaseActivity {
    private static final String TAG ="SetGenderActivity";
    private TextView mGenderNext;
    private Context mContext;
    private ImageView mMan;
    private ImageView mWoman;
    /**
     * Always matches which image is selected: 0 when the man image is selected, 1 when the woman
     * image is.
     */
    private int gender=0;
    private UserInfo userInfo;
    private LoadingDialog mLoadingDialog;
    private ImageView mBack;
    private TextView mTitleTop;
    private TextView mTitle;
    private TextView mCanle;
    private int flag=0;
    @Override
    public void initUI() {
        setContentView(R.layout.activity_set_gender);
        mGenderNext= (TextView) findViewById(R.id.iv_gender_next);
        mMan= (ImageView) findViewById(R.id.iv_gender_man);
        mWoman= (ImageView) findViewById(R.id.iv_gender_woan);
        mBack= (ImageView) findViewById(R.id.iv_back);
        mTitleTop= (TextView) findViewById(R.id.tv_title_top);
        mTitle= (TextView) findViewById(R.id.tv_title);
        mCanle= (TextView) findViewById(R.id.tv_canle);
        // A missing extra gives 0, the setup mode.
        flag=getIntent().getIntExtra("flag",0);
        if(flag==0){
            mTitleTop.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.INVISIBLE);
            mGenderNext.setText(getString(R.string.setting_next));
            mCanle.setVisibility(View.INVISIBLE);
        }
        else{
            mTitleTop.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mGenderNext.setText(getString(R.string.setting_setting));
            mCanle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        mContext=this;
        mLoadingDialog=new LoadingDialog(mContext,R.style.loading_dialog);
        // Man is the default, and it stays selected when AppConfig holds no UserInfo.
        mMan.setSelected(true);
        mMan.requestFocus();
        userInfo= AppConfig.getUserInfo();
        if(userInfo!=null){
            // Any stored gender other than 0 selects the woman image.
            if(userInfo.getGender()==0){
                mMan.setSelected(true);
                mWoman.setSelected(false);
            }else{
                mWoman.setSelected(true);
                mMan.setSelected(false);
            }
        }
        // The field is taken from the final selection state, so it agrees with what is
        // highlighted.
        if(mMan.isSelected()){
            gender=0;
        }else{
            gender=1;
        }
    }

    @Override
    public void initListener() {
        mGenderNext.setOnClickListener(this);
        mMan.setOnClickListener(this);
        mWoman.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mCanle.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
     switch (view.getId()){
         case R.id.iv_gender_man:
             gender=0;
             mMan.setSelected(true);
             mWoman.setSelected(false);
             mMan.requestFocus();
             break;
         case R.id.iv_gender_woan:
             gender=1;//女
             mWoman.setSelected(true);
             mMan.setSelected(false);
             mWoman.requestFocus();
             break;
         case R.id.iv_gender_next:
                // The mode is chosen by comparing the button text with setting_next, which initUI
                // sets only when flag is 0.
                if(mGenderNext.getText().equals(getString(R.string.setting_next))){
                    AppConfig.setGender(gender);
                    // Flag 0 carries the setup sequence on to the height screen.
                    UIHelper.showSetHeight(mContext,0);
                }else{
                    // The gender is saved locally before the request, so a failed update still
                    // leaves the new value in AppConfig.
                    AppConfig.setGender(gender);
                    mLoadingDialog.show();
                    HttpClientApi.updateInfo(mContext,mUpdateInfoHandler);

                }
             break;
         case R.id.iv_back:
             finish();
             break;
         case R.id.tv_canle:
             finish();
             break;
     }

    }
    /**
     * A success dismisses the dialog and closes the screen. A failure dismisses it, shows a toast
     * and stays here so the user can try again.
     */
    AsyncHttpResponseHandler mUpdateInfoHandler =new AsyncHttpResponseHandler(){
        @Override
        public void onSuccess(int i, String s) {
            super.onSuccess(i, s);
            mLoadingDialog.dismiss();
            MyLog.e("更新成功",""+s);
            finish();
        }

        @Override
        public void onFailure(Throwable throwable, String s) {
            super.onFailure(throwable, s);
            mLoadingDialog.dismiss();
            MyLog.e("更新失败",""+s);
            ToastUtils.showTextToast(mContext, "更新失败");
        }
    };
}
