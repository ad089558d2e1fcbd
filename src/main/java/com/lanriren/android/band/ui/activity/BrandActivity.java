/*
 * Shows the brand "about" page in a pull-to-zoom scroll view. initUI inflates separate header,
 * zoom and content views, gives them to the scroll view, sizes the header to a 16:10 box across
 * the screen width, and sets the content block to half the screen height. initData requests the
 * about-us data through HttpClientApi. On success it fills the title and body, falling back to
 * built-in text for missing fields. On failure it shows the server's "message" field as a toast.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanriren.android.band.R;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.http.HttpClientApi;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ScreenUtils;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.PullToZoomScrollViewEx;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandActivity extends BaseActivity {
    private PullToZoomScrollViewEx scrollView;
    private Context mContext;
    private LinearLayout mLinearLayoutContent;
    private RelativeLayout mRelBotton;
    private ImageView mBack;
    private TextView mBrandTitle;
    private TextView mBrandContent;
    private TextView mBrandName;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_brand);

        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        // All three views are inflated without a parent; the scroll view's setters place them, and
        // their child views are looked up on these inflated roots, not through the activity.
        View headView = LayoutInflater.from(BrandActivity.this).inflate(R.layout.brand_head_view, null, false);
        View zoomView = LayoutInflater.from(BrandActivity.this).inflate(R.layout.profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(BrandActivity.this).inflate(R.layout.brand_content_view, null, false);

        mLinearLayoutContent = (LinearLayout)contentView.findViewById(R.id.ll_content);
        mRelBotton = (RelativeLayout)contentView.findViewById(R.id.rel_botton);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        mBack = (ImageView) headView.findViewById(R.id.iv_back);
        mBrandTitle = (TextView) contentView.findViewById(R.id.about_title);
        mBrandContent = (TextView) contentView.findViewById(R.id.about_content);
        mBrandName = (TextView) headView.findViewById(R.id.brand_name);

        PullToZoomScrollViewEx pullScrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        // Height is 10 × (width / 16); for a 1080-pixel-wide screen this gives 67.5 × 10 = 675
        // pixels, a 16:10 header.
        LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int)(10*(mScreenWidth/16f)));
        pullScrollView.setHeaderLayoutParams(headLayoutParams);

        // The content area's layout params are changed in place and reapplied; on a 1080×1920
        // screen it becomes 1080 by 960 pixels.
        ViewGroup.LayoutParams params_chart = mLinearLayoutContent.getLayoutParams(); //取控件当前的布局参数
        int width = ScreenUtils.getScreenWidth(BrandActivity.this);
        int height = ScreenUtils.getScreenHeight(BrandActivity.this);
        params_chart.width = width;
        params_chart.height = height/2;

        mLinearLayoutContent.setLayoutParams(params_chart);
    }

    @Override
    public void initData() {
        // Set before the request so the failure callback has a context for its toast.
        mContext = BrandActivity.this;
        HttpClientApi.getAboutUs(BrandActivity.this,new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                MyLog.e("", "请求失败----" + content);
                try {
                    // The failure body may be null or not JSON; both exceptions are caught, so
                    // such a failure only logs and shows no toast.
                    JSONObject json = new JSONObject(content);
                    ToastUtils.showTextToast(mContext, json.optString("message"));
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                MyLog.e("", "返回的数据"+content);
                JSONObject json = null;
                try {
                    json = new JSONObject(content);
                    // optString returns "" for a missing key, so a missing or empty title or
                    // content both fall back to the default text.
                    mBrandTitle.setText(json.optString("title").isEmpty() ? "示例品牌公版手环"
                            : json.optString("title"));
                    mBrandContent
                            .setText(json.optString("content").isEmpty() ? "示例品牌手环公版介绍"
                                    : json.optString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void initListener() {
        // mBack is assigned in initUI, so this needs initUI to have run first.
        mBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
