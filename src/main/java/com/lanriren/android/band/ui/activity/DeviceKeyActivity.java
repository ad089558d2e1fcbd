/*
 * Asks the user for the device key during binding and reports the result by broadcast. A match
 * with the stored "device_key" (or a built-in default when none is saved) sends the connected and
 * bind-success actions, sets "is_connected", and closes. Cancel sends the cancel-bind and
 * disconnect actions. A "broadcast_dismiss_dialog" broadcast becomes a bind timeout and also
 * closes. The receiver is registered on the application context in onCreate and removed from that
 * same context in onDestroy.
 */
package com.lanriren.android.band.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.utils.ToastUtils;

public class DeviceKeyActivity extends Activity {
    private EditText edContent;
    private TextView btnOk, btnCancel;
    private SharedPreferences share = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_key);
        // Same preferences file BleSettingActivity uses, so "is_connected" set here decides which
        // layout that screen shows next time.
        share = super.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        init();
        registerBoradcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must unregister on the application context it was registered with; unregistering through
        // the activity context would throw IllegalArgumentException.
        getApplicationContext().unregisterReceiver(mBroadcastReceiver);
    }

    private void init() {
        edContent = (EditText) findViewById(R.id.edContent);
        btnOk = (TextView) findViewById(R.id.btnOk);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces in the input are ignored; the comparison is
                // case-sensitive.
                if (edContent.getText().toString().trim().equals(share.getString("device_key", "jieqwl"))) {
                    // BleSettingActivity's receiver handles these, dismissing its loading dialog
                    // and showing the bound panel.
                    sendBroadcast(new Intent("com.lanriren.android.vipbracelet.service.ACTION_GATT_CONNECTED"));
                    sendBroadcast(new Intent("broadcast_bind_success"));
                    share.edit().putBoolean("is_connected", true).commit();
                    finish();
                }else{
                    ToastUtils.showTextToast(DeviceKeyActivity.this,"输入key有误！请重新输入！");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BleSettingActivity toasts a cancel message and dismisses its loading dialog on
                // the first of these actions.
                sendBroadcast(new Intent("broadcast_cancel_bind"));
                sendBroadcast(new Intent("broadcast_disconnect"));
                finish();
            }
        });
    }
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("broadcast_dismiss_dialog");
        getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("broadcast_dismiss_dialog".equals(action)) {
                // Turns the dismiss request into the timeout action, which BleSettingActivity
                // reports with a toast before this screen closes.
                sendBroadcast(new Intent("broadcast_bind_timeout"));
                finish();
            }

        }
    };
}
