/*
 * Runs the band-binding screen: it scans for Bluetooth LE devices, lists them, lets the user pick
 * one to connect to, and switches between a scanning list and a "bound device" panel. initUI reads
 * the "flag" extra, wires the views and list adapter, and registers the broadcast receiver.
 * initData then picks a layout from the saved "is_connected" preference and starts a timed scan if
 * nothing is bound. Scan results are de-duplicated into mDevices. Tapping a row saves the device's
 * name and address to shared preferences and broadcasts a connect request. Connect, timeout,
 * cancel and key broadcasts then close the loading dialog and update the layout.
 */
package com.lanriren.android.band.ui.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.adapter.DeviceAdapter;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;

import java.util.ArrayList;

public class BleSettingActivity extends BaseActivity{
    /**
     * Preferences file "share_file_name", also used by DeviceKeyActivity; holds the chosen device
     * name and address and the connected flags.
     */
    private SharedPreferences share = null;
    private TextView mSkip;//跳过
    /**
     * From the "flag" extra (0 when absent); 1 shows the skip button, hides the sidebar icon, and
     * opens the help screen on skip or back.
     */
    private int flag = 0;

    private TextView deviceName;// 已绑定（连接）设备名称
    private ImageView devicePicLight;// 动画图
    private LinearLayout bandDevice;//已连接成功
    private LinearLayout  bandDeviceList;
    private ImageView ivSidebar;
    private TextView tvSearchDevice;
    private ListView bleLv;

    private DeviceAdapter deviceAdapter;
    private static final String TAG = "BleSettingActivity";
    /**
     * Milliseconds after which the delayed runnable posted by scanLeDevice(true) stops the LE
     * scan.
     */
    private static final long SCAN_PERIOD = 10000; //10 seconds
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Keeps scanLeDevice and the search button from starting a second scan and posting a second
     * stop runnable while one is running.
     */
    private boolean mScanning;
    private Handler mHandler = new Handler();
    /**
     * Devices in the order first seen, each address at most once; the whole list is handed to the
     * adapter on every new find.
     */
    private ArrayList<BluetoothDevice> mDevices;
    private LoadingDialog mLoadingDialog;

    private Animation operatingAnim;
    private LinearInterpolator lin;
    public Context mContext;


    /**
     * onLeScan may arrive off the main thread, so the work is posted to the UI thread; mDevices
     * and the adapter are only touched there.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    BleSettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A scan reports the same device many times; a match by MAC address
                            // returns from run() only, so a second report of an address already
                            // listed is dropped.
                            for (BluetoothDevice de : mDevices) {
                                if (de.getAddress().equals(device.getAddress())) return;
                            }
                            MyLog.e(TAG, "address" + device.getAddress());
                            mDevices.add(device);
                            deviceAdapter.setData(mDevices);
                        }
                    });
                }
            };



    @Override
    public void initUI() {
        setContentView(R.layout.activity_blesetting);
        flag = getIntent().getIntExtra("flag", 0);
        mSkip = (TextView) findViewById(R.id.tv_skip);
        // Starts classic discovery on the default adapter if it isn't already running; the field
        // is reassigned below from BluetoothManager, and that adapter is the one scanLeDevice
        // uses.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.startDiscovery();
        }

        share = super.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        mContext = getApplicationContext();
        deviceName = (TextView) findViewById(R.id.device_name);
        devicePicLight = (ImageView) findViewById(R.id.device_pic_light);
        bandDevice = (LinearLayout) findViewById(R.id.layout_new_device);
        bandDeviceList = (LinearLayout) findViewById(R.id.device_address_list);
        ivSidebar = (ImageView)findViewById(R.id.iv_sidebar);
        tvSearchDevice = (TextView)findViewById(R.id.tv_search_band);
        bleLv = (ListView)findViewById(R.id.blelv);
        mDevices = new ArrayList<BluetoothDevice>();
        deviceAdapter = new DeviceAdapter(this);
        bleLv.setAdapter(deviceAdapter);
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerBoradcastReceiver();
        mLoadingDialog = new LoadingDialog(this, R.style.loading_dialog);

        // Shows the last chosen device name, or empty text when none was saved.
        deviceName.setText(share.getString("connecting_names",""));

        if (flag == 1) {
            mSkip.setVisibility(View.VISIBLE);
            ivSidebar.setVisibility(View.GONE);
        } else {
            mSkip.setVisibility(View.GONE);
            ivSidebar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 动画图
     * @param iv_rotatingPicture
     */
    public void startAnim(ImageView iv_rotatingPicture) {
        // Uses operatingAnim, which is loaded in initData; callers here invoke it only after that
        // load.
        iv_rotatingPicture.startAnimation(operatingAnim);
    }
    public void stoptAnim(ImageView iv_rotatingPicture)
    {
        // Does nothing if the animation was never loaded.
        if(operatingAnim != null)
        {
            operatingAnim.cancel();
            iv_rotatingPicture.clearAnimation();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.lanriren.android.vipbracelet.service.ACTION_GATT_CONNECTED");
        myIntentFilter.addAction("broadcast_bind_timeout");
        myIntentFilter.addAction("broadcast_cancel_bind");
        // This action is in the filter, but onReceive has no branch for it, so it is ignored here,
        // including when this activity sends it itself.
        myIntentFilter.addAction("broadcast_disconnect");
        myIntentFilter.addAction("broadcast_key");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.lanriren.android.vipbracelet.service.ACTION_GATT_CONNECTED".equals(action)){
                // Stores a boolean true under this key, not an address.
                share.edit().putBoolean("bind_device_mac",true).commit();
                ToastUtils.showTextToast(BleSettingActivity.this,"连接成功！");
                mLoadingDialog.dismiss();
                bandDevice.setVisibility(View.VISIBLE);
                bandDeviceList.setVisibility(View.GONE);
                deviceName.setText(share.getString("connecting_names",""));
                // Ends the scan and drops its pending stop runnable, since a device is now
                // connected.
                scanLeDevice(false);
                sendBroadcast(new Intent("broadcast_update_time"));

            }
            else if ("broadcast_bind_timeout".equals(action)) {
                ToastUtils.showTextToast(context,"连接超时！");
                mLoadingDialog.dismiss();
            }
            else if ("broadcast_cancel_bind".equals(action)) {
                ToastUtils.showTextToast(context,"取消连接！");
                mLoadingDialog.dismiss();
            }
            else if ("broadcast_key".equals(action)) {
                //输入key广播
                sendBroadcast(new Intent("com.lanriren.android.vipbracelet.service.ACTION_GATT_CONNECTED"));
                // The connected action sent just before also reaches this receiver, so the
                // connected branch runs too and switches to the bound panel.
                sendBroadcast(new Intent("broadcast_bind_success"));
                // With this set, the next initData shows the bound panel instead of scanning.
                share.edit().putBoolean("is_connected", true).commit();
                mLoadingDialog.dismiss();
            }
        }
    };
    /**
     * enable=true starts a scan only when none is running and schedules a stop after SCAN_PERIOD.
     * enable=false stops at once, cancels any pending stop, and resets the animation and button
     * text. enable=true during a scan does nothing.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable && !mScanning) {
            // The stop is posted before the scan starts, so every scan started here ends within
            // SCAN_PERIOD unless it is stopped earlier.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    stoptAnim(devicePicLight);
                    tvSearchDevice.setText(R.string.relaset_search_band);

                }
            }, SCAN_PERIOD); // Stops scanning after a pre-defined scan period.
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else if (!enable) {
            mHandler.removeCallbacksAndMessages(null); // a scan ended early keeps no pending stop
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            stoptAnim(devicePicLight);
            tvSearchDevice.setText(R.string.relaset_search_band);
        }
    }

    @Override
    public void initData() {
        // Loads the animation first, because startAnim and stoptAnim below depend on it.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // Relies on share and the views assigned in initUI, so initUI must have run before this.
        if(share.getBoolean("is_connected", false)){
            bandDevice.setVisibility(View.VISIBLE);
            bandDeviceList.setVisibility(View.GONE);
            stoptAnim(devicePicLight);
        }else{
            bandDevice.setVisibility(View.GONE);
            bandDeviceList.setVisibility(View.VISIBLE);
            startAnim(devicePicLight);
            scanLeDevice(true);
        }
    }
    @Override
    public void initListener() {
        mSkip.setOnClickListener(this);
        ivSidebar.setOnClickListener(this);
        tvSearchDevice.setOnClickListener(this);
        bleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getName() can be null for a device whose name is not yet known, so an empty
                // string is saved instead.
                String name = deviceAdapter.getDevice(position).getName();
                share.edit().putString("connecting_names", name == null ? "" : name).commit();
                // Name and address are committed before the connect broadcast is sent, so they are
                // already stored when any receiver of it reads the preferences.
                share.edit().putString("connecting_macs", deviceAdapter.getDevice(position).getAddress()).commit();
                sendBroadcast(new Intent("broadcast_connecting"));
                // Stays up until the receiver gets the connected, timeout, cancel or key action.
                mLoadingDialog.show();
            }
        });


        //绑定新设备
        TextView newdevice = (TextView) findViewById(R.id.tv_bang_newdevice);
        newdevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming deletes every stored step record, returns to the scanning layout,
                // starts a new scan and broadcasts a disconnect; the neutral button only closes
                // the dialog.
                new AlertDialog.Builder(BleSettingActivity.this).setTitle("重要提示")
                        .setMessage("如果绑定新设备，当前保存到数据将会丢失")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //删除数据
                                Db.daoSession.getStepDao().deleteAll();

                                bandDevice.setVisibility(View.GONE);
                                bandDeviceList.setVisibility(View.VISIBLE);
                                scanLeDevice(true);
                                startAnim(devicePicLight);
                                sendBroadcast(new Intent("broadcast_disconnect"));
                            }
                        }).setNeutralButton("取消",null).create().show();

            }
        });

        // Replaces the listener set above with one that finishes directly, so this view no longer
        // goes through processClick; both paths end in finish().
        ivSidebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sidebar:
                finish();
                break;
            case R.id.tv_skip:
                if (flag == 1) {
                    UIHelper.showHelp(this, 0);
                }
                finish();
                break;
            case R.id.tv_search_band:
                // Ignored while a scan runs, so repeated taps don't restart the animation or stack
                // stop runnables.
                if (!mScanning) {
                    scanLeDevice(true);
                    startAnim(devicePicLight);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan and removes the pending stop runnable, so it never runs against this
        // activity's views after destruction.
        scanLeDevice(false);

        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            MyLog.e(TAG, "关闭广播");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In flag mode, going back opens the help screen, as skip does.
        if (flag == 1) {
            UIHelper.showHelp(this, 0);
        }
        finish();
    }
}
