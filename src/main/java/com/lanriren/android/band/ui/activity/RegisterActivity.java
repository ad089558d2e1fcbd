/*
 * Runs the sign-up screen: it takes a phone number or email, a verification code and a password
 * typed twice, checks them on the device, and sends one of two requests through HttpClientApi,
 * either to send a code or to register. Clicks reach processClick, which checks the network before
 * calling checkVerCode or checkRegister. Each of those either starts a request answered by
 * mGetCodeHandler or mRegisterHandler, or shows a fading error banner through showMsg. The
 * get-code button stays unclickable while a code request is pending or the 60-second MyCount
 * countdown runs, and every failure path turns it back on. After a successful registration the
 * parsed user is stored in AppConfig as logged in, and the gender setup screen opens.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.http.HttpClientApi;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.http.ParamJson;
import com.lanriren.android.band.utils.MD5Util;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.StringUtils;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面的 Activity，继承 BaseActivity
 */
public class RegisterActivity extends BaseActivity {
    private static final String TAG ="RegisterActivity";
    /**
     * Mobile phone number or mailbox
     */
    private EditText mPhoneOrEmailEt;
    /**
     *验证码
     */
    private EditText mVerificationCode;
    /**
     * 密码
     */
    private EditText mPassWord;
    /**
     * 再次输入密码
     */
    private EditText mAgainPassword;
    /**
     *注册
     */
    private TextView mRegister;
    /**
     *获取验证码
     */
    private TextView mGetCode;
    /**
     *错误提示线性布局
     */
    private LinearLayout mLinearLayoutError;
    /**
     *错误提示文本
     */
    private TextView mErrorMsg;
    /**
     *返回键
     */
    private ImageView mBack;
    /**
     *获取上下文
     */
    private Context mContext;
    /**
     *用户协议
     */
    private TextView mUserPro;
    /**
     *获取验证码按钮的倒计时
     */
    class MyCount extends CountDownTimer {
        /**
         * Counts down on the get-code button once a code has been sent, so the user cannot ask for
         * another code until the time runs out.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {//结束时
            mGetCode.setText("获取验证码");
            mGetCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {//运行时
            // Integer division drops the fraction of a second, so 59,400 ms left shows as "等待59s".
            mGetCode.setText("等待" + millisUntilFinished / 1000 + "s");
            // Clickability is switched off again on every tick, so the button stays disabled for
            // the whole countdown.
            mGetCode.setClickable(false);
        }

    }
    /**
     *LoadingDialog 网络访问弹窗
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Binds every view field; the listener and click code below dereference these fields.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_register);
        mPhoneOrEmailEt= (EditText) findViewById(R.id.et_phone_or_email);
        mVerificationCode= (EditText) findViewById(R.id.et_ver_code);
        mPassWord= (EditText) findViewById(R.id.et_password);
        mAgainPassword= (EditText) findViewById(R.id.et_pass_again);
        mRegister= (TextView) findViewById(R.id.tv_register);
        mGetCode= (TextView) findViewById(R.id.tv_get_code);
        mLinearLayoutError= (LinearLayout) findViewById(R.id.linearLayout_error);
        mErrorMsg= (TextView) findViewById(R.id.tv_error_msg);
        mBack= (ImageView) findViewById(R.id.iv_back);
        mUserPro= (TextView) findViewById(R.id.tv_user_pro);
    }

    @Override
    public void initData() {
        mContext=this;
        // The dialog is only shown while a registration request is in flight, and both register
        // callbacks dismiss it.
        mLoadingDialog=new LoadingDialog(mContext,R.style.loading_dialog);
    }

    @Override
    public void initListener() {
        mRegister.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mUserPro.setOnClickListener(this);

    }

    /**
     * Handles clicks on the four views that initListener registers with this activity.
     */
    @Override
    protected void processClick(View view) {
    switch (view.getId()){
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_user_pro:
            UIHelper.showUserProtovol(mContext);
            break;
        case R.id.tv_register:
            // Without a network connection, registration is not validated or sent; only a toast is
            // shown.
            if(NetworkUtil.isNetworkConnected(mContext)) {
                checkRegister(mPhoneOrEmailEt.getText().toString(), mVerificationCode.getText().toString(), mPassWord.getText().toString(), mAgainPassword.getText().toString());
            }else{
                ToastUtils.showTextToast(mContext,mContext.getString(R.string.network_not_connected));
            }
            break;
        case R.id.tv_get_code:
            MyLog.e("--------","发送验证码");
            // The button is disabled before any check so repeated taps cannot send duplicate
            // requests. Each path that ends without a request (no network, empty input, bad
            // format) turns it back on.
            mGetCode.setClickable(false);
            if (NetworkUtil.isNetworkConnected(mContext)) {
                checkVerCode(mPhoneOrEmailEt.getText().toString());
            }else{
                ToastUtils.showTextToast(mContext,mContext.getString(R.string.network_not_connected));
                mGetCode.setClickable(true);
            }
            break;
    }
    }
    /**
     * 检测输入的数据格式以和发送请求获取验证码
     * @param str_phone
     */
    public void checkVerCode(String str_phone) {
        if (!"".equals(str_phone)) {//判断手机号或邮箱不为空
            if (StringUtils.isMobileNum(str_phone)||StringUtils.isEmail(str_phone)) {//验证输入的手机号或邮箱格式是否正确
                if(str_phone.contains("@")){
                    HttpClientApi.sendVerifyCodeEmail(mContext,str_phone,mGetCodeHandler);//发送请求获取验证码并验证
                }else{
                    HttpClientApi.sendVerifyCode(mContext,str_phone,mGetCodeHandler);//发送请求获取验证码并验证
                }
            } else {
                showMsg(mContext.getString(R.string.register_prompt_phone_format));
                mGetCode.setClickable(true);
            }
        } else {
            showMsg(mContext.getString(R.string.register_prompt_phone_null));
            mGetCode.setClickable(true);
        }
    }
    /**
     *获取验证码请求的回调
     */
    AsyncHttpResponseHandler mGetCodeHandler=new AsyncHttpResponseHandler(){
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Toast.makeText(mContext, mContext.getString(R.string.register_net_code_success), Toast.LENGTH_SHORT).show();
           // A 60,000 ms timer with 1,000 ms ticks, so the label refreshes about once a second for
           // a minute.
           new MyCount(60000,1000).start();
        }

        @Override
        public void onFailure(Throwable throwable, String s) {
            super.onFailure(throwable, s);
            // The toast text is taken from the response body by ParamJson.paramErrMessage.
            Toast.makeText(mContext, ParamJson.paramErrMessage(s), Toast.LENGTH_SHORT).show();
            throwable.printStackTrace();
            mGetCode.setClickable(true);

        }
    };
    /**
     * 检测输入的信息以和发送请求进行注册
     * @param str_phone
     * @param str_code
     * @param str_pass
     * @param str_again_pass
     */
    public void checkRegister(String str_phone,String str_code, String str_pass, String str_again_pass){
        if (!"".equals(str_phone)) {
            if (StringUtils.isMobileNum(str_phone)||StringUtils.isEmail(str_phone)) {
                if(!"".equals(str_code)){
                    if (!"".equals(str_pass)) {
                        if (!"".equals(str_again_pass)) {
                            if (str_pass.equals(str_again_pass)) {
                                // Both bounds are inclusive, so 6 and 20 characters are accepted.
                                if(str_pass.length()>=6&&str_pass.length()<=20) {
                                    mLoadingDialog.show();
                                    // Exactly one of the phone and email arguments is filled; the
                                    // other is passed as an empty string. The password is sent as
                                    // its MD5 hash, never as typed.
                                    if(str_phone.contains("@")){
                                        HttpClientApi.register(mContext, "",str_phone, MD5Util.MD5(str_pass),str_code,mRegisterHandler);
                                    }else{
                                        HttpClientApi.register(mContext, str_phone,"", MD5Util.MD5(str_pass),str_code,mRegisterHandler);
                                    }
                                }else{
                                    showMsg(mContext.getString(R.string.register_prompt_pass_fromat));
                                }
                            }else{
                                showMsg(mContext.getString(R.string.register_prompt_again_pass_null));
                            }
                        } else {
                            showMsg(mContext.getString(R.string.register_prompt_again_pass));
                        }
                    } else {
                        showMsg(mContext.getString(R.string.register_prompt_pass_null));
                    }
                }else{
                    showMsg(mContext.getString(R.string.register_prompt_vercode_null));
                }
            } else {
                showMsg(mContext.getString(R.string.register_prompt_phone_format));
            }
        } else {
            showMsg(mContext.getString(R.string.register_prompt_phone_null));
        }
    }
    /**
     * 提示错误信息弹窗
     * @param msg
     */
    public void showMsg(String msg){
        mLinearLayoutError.setVisibility(View.VISIBLE);
        mErrorMsg.setText(msg);
        showAnimation(mLinearLayoutError);
    }
    /**
     * 提示渐隐动画
     * @param view
     */
    public void showAnimation(View view){
        // Fades from full opacity to 30% over 2,000 ms, so each message is readable for about two
        // seconds.
        AlphaAnimation aa = new AlphaAnimation(1, 0.3f);
        aa.setDuration(2000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // This always hides mLinearLayoutError, whichever view was passed to
                // showAnimation.
                mLinearLayoutError.setVisibility(View.GONE);//动画结束后隐藏错误提示
            }
        });
    }

    /**
     * 注册监听器实现类
     * 请求后返回信息，解析并判定
     */
    AsyncHttpResponseHandler mRegisterHandler= new AsyncHttpResponseHandler(){
        @Override
        public void onSuccess(String s) {
         super.onSuccess(s);
         mLoadingDialog.dismiss();
         MyLog.e("RegisterActivity","返回的数据"+s);
            // An empty body only closes the dialog; the user stays on this screen.
            if(!"".equals(s)){
                        UserInfo userInfo= ParamJson.paramJsonUserInfo(s);
                        // The stored password is the MD5 hash of whatever the password field holds
                        // when the reply arrives.
                        userInfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
                        AppConfig.setLogin(true);
                        AppConfig.setUserInfo(userInfo);
                        // Flag 0 opens the gender screen in its first-time setup mode, which
                        // continues with the height screen.
                        UIHelper.showSetGender(mContext,0);
                  }
            }
        @Override
        public void onFailure(Throwable throwable, String s) {
          super.onFailure(throwable, s);
          throwable.printStackTrace();
          mLoadingDialog.dismiss();
          MyLog.e("RegisterActivity","返回的throwable"+s);
            try {
                JSONObject json=new JSONObject(s);
                // optString returns an empty string when the JSON has no "message" key, so the
                // banner may appear with no text.
                showMsg(json.optString("message"));
                } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                // no reply at all (s is null) or one that is not a refusal: the screen still says why
                showMsg(s == null ? mContext.getString(R.string.network_not_connected) : s);
                }
                }
            };

}
