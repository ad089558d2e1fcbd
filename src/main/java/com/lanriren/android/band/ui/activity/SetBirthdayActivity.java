/*
 * Lets the user choose a birth year and month on two PickerViews and saves the choice in AppConfig
 * as "year-month-1". The int extra "flag" sets the mode. At 0, which is also the default, the
 * screen is part of setup: it shows the top title and a "next" button, hides cancel, and moves on
 * to the sport target screen after saving. Any other value gives edit mode, with the plain title,
 * a "setting" button and cancel; saving there calls HttpClientApi.updateInfo and closes the screen
 * on success. The first selection comes from the stored birthday when there is one, and the
 * pickers' listeners keep mSelectYear and mSelectMoth current.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.util.Log;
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

public class SetBirthdayActivity extends  BaseActivity {
    private static final String TAG ="SetBirthdayActivity";
    private ImageView mBack;
    private Context mContext;
    private PickerView mPickerYear;
    private PickerView mPickerViewMoth;
    private LoadingDialog mLoadingDialog;
    private TextView mBirthdayNext;
    /**
     * The composed birthday string, built only when the save button is pressed.
     */
    private String mSelectNumber="";
    private String mSelectYear="";//当前选择的年份
    private String mSelectMoth="";//当前选择的月份
    private TextView mTitleTop;
    private TextView mTitle;
    private TextView mCanle;
    /**
     * 0 means setup mode; any other value means edit mode. It is read once from the intent in
     * initUI.
     */
    private int flag=0;
    @Override
    public void initUI() {
        setContentView(R.layout.activity_set_birthday);
        mBack= (ImageView) findViewById(R.id.iv_back);
        mPickerYear= (PickerView) findViewById(R.id.picker_year);
        mPickerViewMoth= (PickerView) findViewById(R.id.picker_month);
        mBirthdayNext= (TextView) findViewById(R.id.tv_birthday_next);
        mTitleTop= (TextView) findViewById(R.id.tv_title_top);
        mTitle= (TextView) findViewById(R.id.tv_title);
        mCanle= (TextView) findViewById(R.id.tv_canle);
        flag=getIntent().getIntExtra("flag",0);
        if(flag==0){
            mTitleTop.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.INVISIBLE);
            mBirthdayNext.setText(getString(R.string.setting_next));
            mCanle.setVisibility(View.INVISIBLE);
        }
        else{
            mTitleTop.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mBirthdayNext.setText(getString(R.string.setting_setting));
            mCanle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        mContext=this;
        mLoadingDialog=new LoadingDialog(mContext,R.style.loading_dialog);
        List<String> mListYear = new ArrayList<String>();
        // The range is 1950 to 2014 inclusive, 65 entries; a stored year outside it has no
        // matching entry.
        for (int i = 1950; i < 2015; i++) {
            mListYear.add(String.valueOf(i));
        }
        mPickerYear.setData(mListYear);
        // With no stored birthday, the pickers start at 1991 and 01.
        if(AppConfig.getBirthday().equals("")){//当本地保存的生日为空时默认加载1991年
            mSelectYear="1991";
            mPickerYear.setSelected(mSelectYear);
        }
        else{//当本地保存的生日不为空时默认显示本地的生日
            // "[-]" is a regex class matching a single hyphen, so "1990-05-1" splits into "1990",
            // "05" and "1".
            String []str= AppConfig.getBirthday().split("[-]");
            mPickerYear.setSelected(str[0]);
            mSelectYear=str[0];
        }
        mPickerYear.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                mSelectYear=text;
                MyLog.e("SetBirthdayActivity","mSelectYear---"+mSelectYear);


            }
        });
        // Months are zero-padded so they match the "05" form in the stored birthday and are saved
        // in that same form.
        List<String> mListMonth = new ArrayList<String>();
        mListMonth.add("01");
        mListMonth.add("02");
        mListMonth.add("03");
        mListMonth.add("04");
        mListMonth.add("05");
        mListMonth.add("06");
        mListMonth.add("07");
        mListMonth.add("08");
        mListMonth.add("09");
        mListMonth.add("10");
        mListMonth.add("11");
        mListMonth.add("12");


        mPickerViewMoth.setData(mListMonth);
        if(AppConfig.getBirthday().equals("")){//当本地保存的生日为空时默认加载01月
            mSelectMoth="01";
           mPickerViewMoth.setSelected(mSelectMoth);
        }
        else{//当本地保存的生日不为空时默认显示本地的生日
            String []str= AppConfig.getBirthday().split("[-]");
            Log.e("月---",""+str[1]);
           // Assumes the stored value has at least two hyphen-separated parts, as this screen
           // writes them.
           mPickerViewMoth.setSelected(str[1]);
            mSelectMoth=str[1];
        }
        mPickerViewMoth.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectMoth=text;
                MyLog.e("SetBirthdayActivity","mSelectMoth---"+mSelectMoth);

            }
        });

        MyLog.e("SetBirthdayActivity","AppConfig.getBirthday()-----"+AppConfig.getBirthday());

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mBirthdayNext.setOnClickListener(this);
        mCanle.setOnClickListener(this);

    }

    @Override
    protected void processClick(View view) {
      switch (view.getId()){
          case R.id.iv_back:
              finish();
              break;
          case R.id.tv_birthday_next:
              // The mode is told apart by the button text set in initUI, which matches flag == 0.
              if(mBirthdayNext.getText().equals(getString(R.string.setting_next))){
                  // The day is always 1: year 1990 and month 05 give "1990-05-1".
                  mSelectNumber=mSelectYear+"-"+mSelectMoth+"-1";
                  MyLog.e("SetBirthdayActivity","mSelectNumber---"+mSelectNumber);
                  AppConfig.setBirthday(mSelectNumber);
                  UIHelper.showSportTarget(mContext,0);
              }else{

                  mSelectNumber=mSelectYear+"-"+mSelectMoth+"-1";
                  MyLog.e("SetBirthdayActivity","mSelectNumber---"+mSelectNumber);
                  // In edit mode the birthday is written to AppConfig before the request is sent;
                  // the call is given only the context and the handler.
                  AppConfig.setBirthday(mSelectNumber);
                  mLoadingDialog.show();
                  HttpClientApi.updateInfo(mContext,mUpdateInfoHandler);
              }
             break;
          case R.id.tv_canle:
              finish();
              break;
      }
    }
    /**
     * A success closes the screen. A failure leaves the screen open with a toast, and AppConfig
     * still holds the new birthday.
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
