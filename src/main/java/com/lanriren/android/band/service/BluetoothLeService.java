/*
 * Runs the Bluetooth LE link to the band as a bound Android service, and turns the band's replies
 * into broadcasts and database records. A connect request moves through the GATT callbacks in a
 * fixed chain: connect, service discovery, enabling notifications on the notify characteristic,
 * then a delayed time-sync packet. Outgoing packets pass through writeAddTotal, which appends a
 * checksum and queues them on a worker thread. That thread writes them one at a time, 300 ms
 * apart. Incoming notifications are decoded in broadcastUpdate, and a main-looper Handler drives
 * the history download one request at a time through the result bit string and the resultIndex and
 * is_updated fields.
 */
package com.lanriren.android.band.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanriren.android.band.bean.AlarmClock;
import com.lanriren.android.band.sqlite.AlarmDBHelper;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.Sleep;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.ui.fragment.StepFragment;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ToastUtils;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class BluetoothLeService extends Service {

	Context mContext = this;
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	// Set to STATE_CONNECTING when connectGatt is issued, to STATE_CONNECTED only once
	// notifications are enabled on a bound device (or on a bind-success broadcast), and back to
	// STATE_DISCONNECTED by close(); the phone, boot and SMS handlers check it before sending.
	private int mConnectionState = STATE_DISCONNECTED;

	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	// Opened in onCreate, so every method that reads it must run after onCreate; it holds
	// "bind_device_mac", "is_connected" and the saved address "connecting_macs".
	private SharedPreferences share = null;

	// Nordic UART service: the band notifies on TX and takes commands on RX.
	public final static UUID UUID_SERVICE = UUID
			.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public final static UUID UUID_NOTIFY = UUID
			.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	public final static UUID UUID_WRITE = UUID
			.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	// Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
	// to it is what makes the band push TX changes into onCharacteristicChanged.
	public final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final static String ACTION_GATT_CONNECTED = "com.lanriren.android.vipbracelet.service.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.lanriren.android.vipbracelet.service.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.lanriren.android.vipbracelet.service.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.lanriren.android.vipbracelet.service.EXTRA_DATA";
	public final static String EXTRA_UUID = "com.lanriren.android.vipbracelet.service.EXTRA_UUID";

	// Cursor into result for the download walk; it is reset to 2 before each sync, so the first
	// two characters of result are never requested.
	private int resultIndex = 2;
	// 32 characters of '0'/'1' built from the four payload bytes of a 0x46 reply; each '1' marks a
	// slot to request with a 0x43 packet.
	private String result = "";
	private int timeSlot = 0;
	// Cleared by handler message 6 when a sync starts and set again by message 5 (timeout),
	// message 7 (walk finished) or close(), so a second sync request while one runs only shows a
	// toast.
	private boolean is_updated = true;// 是不是可以下载

	private char[] ran = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	private String mBluetoothDeviceAddress;
	// Set when a sync is asked for while disconnected; enableTXNotification consumes it once
	// notifications are on, sending the sync packet and clearing the flag.
	private boolean is_update = false;

	// Created on the first writeAddTotal call; its constructor starts the writer thread, so only
	// one thread exists for the service's lifetime.
	private AsynConnect asynConnect;
	private AlarmDBHelper dbHelper;

	// Implements callback methods for GATT events that the app cares about. For
	// example,connection change and services discovered.
	@SuppressLint("NewApi")
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// Uses the mBluetoothGatt field rather than the gatt argument, so this relies on connect()
		// having stored the new GATT before the callback fires.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			if (newState == BluetoothProfile.STATE_CONNECTED) {
				MyLog.e(TAG, "");
				mBluetoothGatt.discoverServices();

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// A disconnect from the band tears down the whole GATT object, so a later
				// connect() always takes the connectGatt path instead of reusing it.
				close();
			}
		}

		@Override
		// New services discovered
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			MyLog.e(TAG, "");

			// Continues the connect chain; nothing is written to the band before this point.
			enableTXNotification();

		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) { // Result
																			// of
																			// a
																			// characteristic
																			// write
																			// operation
			MyLog.e(TAG, "OnCharacteristicWrite");

		}

		@Override
		// Characteristic notification
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			MyLog.e(TAG, "onDescriptorRead");
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			// the stack takes one request at a time: TX is read once notifications are on
			gatt.readCharacteristic(descriptor.getCharacteristic());
			// Callers listening for services-discovered hear it only after the notification
			// descriptor write completes, not when discovery itself finishes.
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			MyLog.e(TAG, "onDescriptorWrite");
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			Log.d(TAG, "onReadRemoteRssi");
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			MyLog.e(TAG, "onReliableWriteCompleted");
		}
	};

	/**************************************************************************************************************************************************/
	public void writeValue(byte[] data) {
		// Builds a dash-separated log line of the outgoing bytes; it has no effect on what is
		// written.
		StringBuilder stringBuilder = new StringBuilder(data.length);
		for (byte byteChar : data)
			stringBuilder.append(String.format("", byteChar)).append("-");
		MyLog.e(TAG, "" + stringBuilder.toString());
		// Copied to a local because close() on another thread can null the field between the
		// checks and the write; this method runs on the AsynConnect thread.
		BluetoothGatt gatt = mBluetoothGatt;
		if (gatt == null) {
			close();
			return;
		}
		// Any missing link (GATT, service, or write characteristic) tears down the connection
		// rather than dropping just this packet.
		BluetoothGattService RxService = gatt
				.getService(UUID_SERVICE);

		if (RxService == null) {
			close();
			return;
		}
		BluetoothGattCharacteristic RxChar = RxService
				.getCharacteristic(UUID_WRITE);

		if (RxChar == null) {
			close();
			return;
		}

		RxChar.setValue(data);

		// writeCharacteristic returns false if another GATT operation is still pending; the 300 ms
		// spacing in AsynConnect is what keeps writes from overlapping.
		boolean status = gatt.writeCharacteristic(RxChar);

		MyLog.d(TAG, "write TXchar - status=" + status);
	}

	/**************************************************************************************************************************************************/
	public void enableTXNotification() {

		// Each missing piece below ends in close(), which broadcasts ACTION_GATT_DISCONNECTED, so
		// the UI sees a failed setup as a disconnect.
		if (mBluetoothGatt == null) {
			MyLog.e(TAG, "");
			close();
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt
				.getService(UUID_SERVICE);
		if (RxService == null) {
			close();
			MyLog.e(TAG, "");
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService
				.getCharacteristic(UUID_NOTIFY);
		if (TxChar == null) {
			MyLog.e(TAG, "");
			close();
			return;
		}
		// Enables delivery locally; the descriptor write below is still needed for the band itself
		// to start sending.
		mBluetoothGatt.setCharacteristicNotification(TxChar, true);

		BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
		if (descriptor != null) {
			descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
			MyLog.e(TAG, "enableTXNotification:向设备发送一个0x01, 0x00");
			MyLog.e(TAG, "enableTXNotification:使能通知");
			// Branches on whether a device is already bound: an unbound device only gets a key
			// broadcast after 500 ms (message 2), while a bound one is marked connected and sent
			// the time packet (message 0) 500 ms later, giving the pending descriptor write time
			// to finish.
			if (!share.getBoolean("bind_device_mac", false)) {
				MyLog.e(TAG, "enableTXNotification:状态为没有连接500ms后 通知handler 2 连接成功");
				mHandler.sendEmptyMessageDelayed(2, 500);
			} else {
				MyLog.e(TAG, "enableTXNotification:状态为连接500ms后 通知handler 0 连接成功  发送广播"
						+ is_update + "表示能否获取数据");

				mConnectionState = STATE_CONNECTED;
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				share.edit().putBoolean("is_connected", true).commit();
				mHandler.sendEmptyMessageDelayed(0, 500);
				// Completes a sync requested while disconnected: the "broadcast_update_data"
				// handler set is_update before calling connect().
				if (is_update) {
					MyLog.e(TAG, "");
					mHandler.sendEmptyMessage(3);
					is_update = false;
				}
			}
		} else {
			MyLog.e(TAG, "enableTXNotification:descriptor=null 关闭");
			close();
		}
	}

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	@SuppressLint("NewApi")
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		// All decoding keys off the first byte; empty or missing values are ignored, and each
		// branch checks the length it needs before indexing.
		final byte[] data = characteristic.getValue();
		if (data == null || data.length == 0) {
			return;
		}

		System.out.println("jieshoushuju" + Arrays.toString(data) + "data0:"
				+ (data[0] & 0xff));

		if ((data[0] & 0xff) == 0x40) {
			// A 0x40 reply cancels any pending reconnect (message 9) and restarts a 30 s timer on
			// message 12.
			mHandler.removeMessages(9);
			mHandler.removeMessages(12);
			mHandler.sendEmptyMessageDelayed(12, 30000);

			sendBroadcast(new Intent("broadcast_key"));

		} else if ((data[0] & 0xff) == 0x46 && data.length >= 5) {
			// The four bytes after the opcode become the 32-bit slot mask; message 4 then starts
			// walking it.
			byte[] data_1 = { data[1], data[2], data[3], data[4] };
			result = hexString2binaryString(data_1);
			MyLog.e(TAG, "result:" + result + "");

			mHandler.sendEmptyMessage(4);

		} else if ((data[0] & 0xff) == 0x43 && data.length >= 7) {

			// data[1] of -16 is 0xF0; data[6] then tells the record type apart: 0 is read as a
			// step record here, -1 (0xFF) as a sleep record below, and the length checks cover the
			// highest index each one reads.
			if (data[1] == -16 && data[6] == 0 && data.length >= 13) {
				int step = 0;

				// Little-endian 16-bit count, e.g. data[9]=0x10 and data[10]=0x02 give 16 + 512 =
				// 528 steps; calorie and distance below are read the same way.
				int count = (data[9] & 0xff) + ((data[10] & 0xff) << 8);

				// Slot 95 is the last 15-minute slot of the day (95 × 15 = 1425 minutes, 23:45);
				// reaching it asks for the next mask entry and re-arms the 10 s timeout on message
				// 5.
				if ((data[5] & 0xff) == 95) {

					String today = "20" + String.format("", data[2])
							+ String.format("", data[3])
							+ String.format("", data[4]);
					if (today.equals(DateUtil.getCurrentDate())) {
					}
					mHandler.sendEmptyMessageDelayed(5, 10000);
					mHandler.sendEmptyMessage(4);
				}

				else if ((data[5] & 0xff) >= (DateUtil.getCurrentDateHm())
						&& ("20" + String.format("%02x", data[2]) + "-"
								+ String.format("%02x", data[3]) + "-"
								+ String.format("%02x", data[4]))
								.equals(DateUtil.getCurrentDate())) {
					MyLog.e(TAG, "data5 ==== " + (data[5] & 0xff) + "20"
							+ String.format("", data[2])
							+ String.format("", data[3])
							+ String.format("", data[4]));
				} else if ((count + step > 0)) {

					float dis = (data[11] & 0xff) + ((data[12] & 0xff) << 8);

					float calorie = (data[7] & 0xff) + ((data[8] & 0xff) << 8);
					// Each date byte is printed as two hex digits, so a byte 0x12 gives "12"; the
					// band carries decimal digits in the nibbles, and this turns three bytes into
					// a yyyy-MM-dd string under a fixed "20" century.
					String start_0 = "20" + String.format("%02x", data[2]) + "-"
							+ String.format("%02x", data[3]) + "-"
							+ String.format("%02x", data[4]);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date date = null;
					try {
						date = simpleDateFormat.parse((start_0));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					long timeStemp = date.getTime();
					// each slot in data[5] is a 15-minute interval of the day
					Long startLongTime = timeStemp + (data[5] & 0xff) * 60000
							* 15;
					timeSlot = (data[5] & 0xff);

					Step step2 = new Step();
					step2.setCount(count);
					step2.setActiveTime(123l);
					step2.setCalorie(calorie);
					step2.setDevice("band");
					step2.setIsSync(false);
					step2.setDistance(dis);
					step2.setStartTime(startLongTime);
					// insertOrReplace lets a re-downloaded slot overwrite its earlier row instead
					// of adding a duplicate, as far as the DAO's key covers the start time.
					Db.daoSession.getStepDao().insertOrReplace(step2);

				}

			} else if (data[1] == -16 && data[6] == -1 && data.length >= 15) {

				Date date = null;
				String start_0 = "20" + String.format("%02x", data[2]) + "-"
						+ String.format("%02x", data[3]) + "-"
						+ String.format("%02x", data[4]);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");

				try {
					date = simpleDateFormat.parse((start_0));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Sleep sleep = new Sleep();
				long timeStemp = date.getTime();
				Long startLongTime = timeStemp + (data[5] & 0xff) * 60000 * 15;
				sleep.setStartTime(startLongTime);
				sleep.setDevice("band");

				// Eight sleep readings from data[7] to data[14], each masked to its low 7 bits,
				// stored as one string such as "[3, 0, 5, …]".
				String[] sleeptime = { "" + ((data[7] & 0x7f)),
						"" + (data[8] & 0x7f), "" + (data[9] & 0x7f),
						"" + (data[10] & 0x7f), "" + (data[11] & 0x7f),
						"" + (data[12] & 0x7f), "" + (data[13] & 0x7f),
						"" + (data[14] & 0x7f) };
				sleep.setValue(Arrays.toString(sleeptime));
				Db.daoSession.getSleepDao().insertOrReplace(sleep);

				MyLog.e("sleep", Arrays.toString(sleeptime));

				// Same end-of-day check as for step records: slot 0x5f (95) moves the walk to the
				// next mask entry.
				if ((data[5] & 0xff) == 0x5f) {

					String today = "20" + String.format("", data[2])
							+ String.format("", data[3])
							+ String.format("", data[4]);
					if (today.equals(DateUtil.getCurrentDate())) {
					}
					mHandler.sendEmptyMessageDelayed(5, 10000);
					mHandler.sendEmptyMessage(4);
				}

			}

			else if (data[1] == -1 || data[6] != 0) {
				// Any other 0x43 reply (data[1] of 0xFF or a non-zero data[6]) skips straight to
				// the next mask entry, so the walk never stalls on an unexpected record.
				mHandler.sendEmptyMessage(4);
			}
		}

		else if (data[0] == 9) {
			// Real-time packets (first byte 9) are passed through whole under EXTRA_DATA for
			// receivers to decode.
			Intent intent = new Intent("broadcast_real_data_update");
			intent.putExtra(EXTRA_DATA, data);
			sendBroadcast(intent);
		}
	}

	// Turns each byte into exactly eight binary digits: a negative byte gives 32 digits from
	// Integer.toBinaryString and is cut to its last eight (-1 gives "11111111"), a small one is
	// left-padded (5 gives "101", then "00000101").
	public static String hexString2binaryString(byte[] bs) {
		String bString = "";
		String ZERO="00000000";
		for (int i = 0; i < bs.length; i++) {
			String bit = Integer.toBinaryString(bs[i]);
			if (bit.length() > 8) {
				bit = bit.substring(bit.length() - 8);
			} else if (bit.length() < 8) {
				bit = ZERO.substring(bit.length()) + bit;
			}
			bString += bit;
		}
		return bString;
	}

	// Lets a client bound in the same process call the service's public methods such as connect,
	// close and writeValue directly.
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	// Returned from every onBind; onUnbind adds nothing beyond the default.
	private final IBinder mBinder = new LocalBinder();

	private Handler mHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Receivers and the handler both read these preferences, so they are loaded before either
		// is created.
		share = super.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
		dbHelper = new AlarmDBHelper(this);
		registerBoradcastReceiver();
		// Handler messages run on the main looper, so the download state they touch is changed on
		// that thread only, apart from close() when it is called from the GATT callbacks.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					MyLog.e(TAG, "");
					// The substrings assume at least 14 characters, with two-digit year, month,
					// day, hour, minute and second fields starting at position 2.
					String time = DateUtil.getCurrentTime();
					String y = time.substring(2, 4);
					String M = time.substring(4, 6);
					String d = time.substring(6, 8);
					String h = time.substring(8, 10);
					String m = time.substring(10, 12);
					String s = time.substring(12, 14);
					System.out.println(y + ":" + M + ":" + d + ":" + h + ":"
							+ m + ":" + s);
					// Each decimal digit pair is parsed as hex, so "59" becomes byte 0x59; with
					// the opcode and eight zero bytes the packet is 15 bytes, 16 after the
					// checksum.
					writeAddTotal(new byte[] { 0x01,
							(byte) Integer.parseInt(y, 16),
							(byte) Integer.parseInt(M, 16),
							(byte) Integer.parseInt(d, 16),
							(byte) Integer.parseInt(h, 16),
							(byte) Integer.parseInt(m, 16),
							(byte) Integer.parseInt(s, 16), 0, 0, 0, 0, 0, 0,
							0, 0 });
					mHandler.sendEmptyMessage(10);

					break;
				case 1:
					ToastUtils.showTextToast(getApplicationContext(),
							"");
					break;
				case 2:
					MyLog.e(TAG, "Handler2 key生成");
					mHandler.removeMessages(9);
					sendBroadcast(new Intent("broadcast_key"));
					break;

				case 3:
					writeAddTotal(new byte[] {});
					break;

				case 4:
					// Stops after position 32 or the end of result, whichever comes first; an
					// empty result ends the walk at once with message 7.
					if (resultIndex < 32 && resultIndex < result.length()) {
						resultIndex++;
						// resultIndex is bumped first, so the character tested is the one at
						// resultIndex − 1, e.g. from 2 it becomes 3 and tests character 2, which
						// requests slot 32 − 3 = 29.
						if (result.substring(resultIndex - 1, resultIndex)
								.equals("1")) {
							writeAddTotal(new byte[] { 0x43,
									(byte) (32 - resultIndex), 0, 0, 0, 0, 0,
									0, 0, 0, 0, 0, 0, 0, 0 });
						} else {
							// A '0' posts message 4 again through the queue rather than looping in
							// place, so other messages can run between checks.
							mHandler.sendEmptyMessage(4);
						}
					} else {
						mHandler.sendEmptyMessage(7);// 更新数据结束
						sendBroadcast(new Intent("broadcast_key"));
					}
					break;
				case 5:

					// Message 5 is the timeout path: it only acts while a sync is running, and it
					// re-enables syncing and stops the step page's refresh view.
					if (!is_updated) {
						ToastUtils.showTextToast(BluetoothLeService.this, "");
						is_updated = true;
						sendBroadcast(new Intent("broadcast_re_update_data"));
						StepFragment.mXRefreshView.stopRefresh();
					}
					break;

				case 6:
					// Marks a sync as started; this is the only place is_updated is cleared.
					if (is_updated) {
						ToastUtils.showTextToast(BluetoothLeService.this,
								"");
						is_updated = false;
					}
					break;

				case 7:
					// Normal end of the walk; it cancels the pending timeout so message 5 does not
					// fire a second time.
					if (!is_updated) {
						mHandler.removeMessages(5);
						ToastUtils.showTextToast(BluetoothLeService.this,
								"");

						is_updated = true;
						sendBroadcast(new Intent("broadcast_re_update_data"));
						StepFragment.mXRefreshView.stopRefresh();
					}

					break;
				case 8:
					ToastUtils.showTextToast(BluetoothLeService.this, "");
					break;

				case 9:
					// Drops the current link and reconnects to the saved address; a 0x40 reply
					// removes this message, cancelling the reconnect.
					close();
					connect(share.getString("connecting_macs", null));
					break;
				case 11:
					ToastUtils.showTextToast(BluetoothLeService.this, "已经是最新数据！");
					break;
				}
			}
		};
		// Any change under the SMS content URI makes SmsContent queue a packet for the band.
		content = new SmsContent(new Handler());
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}

	// Returns true once a connection attempt has been started or an existing GATT has accepted a
	// reconnect, not when the link is up; the real outcome arrives through mGattCallback.
	public boolean connect(final String address) {

		MyLog.e(TAG, "连接中——打印地址：" + address);
		// For API level 18 and above, get a reference to BluetoothAdapter through
		// BluetoothManager.
		if (mBluetoothManager == null) {
			// The manager is fetched once and kept; if getSystemService throws, mBluetoothManager
			// stays null and getAdapter below fails.
			try {
				mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				if (mBluetoothManager == null) {
					Log.e(TAG, "Unable to initialize BluetoothManager.");
					return false;
				}
			} catch (Exception e) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
			}
		}

		if (mBluetoothAdapter == null) {
			MyLog.e(TAG, "连接中——bleadapter：为null");
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		}
		// A null address (no saved "connecting_macs") also calls close(), so listeners get a
		// disconnect broadcast.
		if (mBluetoothAdapter == null || address == null) {
			MyLog.e(TAG, "连接中——bleadapter和address：为null关闭");
			close();
			return false;
		}

		// Previously connected device. Try to reconnect.
		if (mBluetoothDeviceAddress != null
				&& address.equals(mBluetoothDeviceAddress)
				&& mBluetoothGatt != null) {
			MyLog.e(TAG, "选择的address和传入的address一致且gatt不为null");
			// Reusing the GATT skips discovery and the descriptor write, so the bound/unbound
			// steps of enableTXNotification are repeated here directly.
			if (mBluetoothGatt.connect()) {
				MyLog.e(TAG, "gatt可用连接成————————功这个位置容易出错");

				if (!share.getBoolean("bind_device_mac", false)) {
					MyLog.e(TAG, "");

					mHandler.sendEmptyMessageDelayed(2, 500);
				} else {
					MyLog.e(TAG, "已经连接成功");
					mConnectionState = STATE_CONNECTED;
					sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
					share.edit().putBoolean("is_connected", true).commit();
					mHandler.sendEmptyMessageDelayed(0, 500);// 发送获取时间命令
				}

				return true;
			}
		}

		MyLog.e(TAG, "");
		// getRemoteDevice throws IllegalArgumentException for a badly formed address rather than
		// returning null.
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect parameter to false.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		// The address and state are stored only after connectGatt returns, which the reuse check
		// above depends on next time.
		mBluetoothDeviceAddress = address;
		mConnectionState = STATE_CONNECTING;

		return true;
	}


	/**
	 * Disconnects an existing connection or cancels a pending connection by
	 * calling {@link #close()}.
	 */
	public void disconnect() {
		close();
	}

	/**
	 * After using a given BLE device, the app must call this method to ensure
	 * resources are released properly.
	 */
	public void close() {
		// Resets all connection state before touching the GATT, so a close() during a sync also
		// re-enables the next sync.
		is_updated = true;
		mConnectionState = STATE_DISCONNECTED;

		mBluetoothDeviceAddress = null;
		// Persisted so other components and the "broadcast_update_data" handler can tell whether a
		// connection is up.
		share.edit().putBoolean("is_connected", false).commit();
		sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
		if (mBluetoothGatt != null) {
			// Done before disconnect/close so the cached service table of this device is dropped
			// and the next connect rediscovers services.
			refreshDeviceCache(mBluetoothGatt);
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	private void refreshDeviceCache(BluetoothGatt gatt) {
		try {
			// Looked up by reflection so a missing method only lands in the swallowed exception
			// below and never stops close().
			Method refresh = gatt.getClass().getMethod("refresh");
			if (refresh != null) {
				boolean refreshed = (Boolean) refresh.invoke(gatt);
				MyLog.e(TAG, "" + refreshed);

			}
		} catch (Exception e) {
		}
	}

	/******************************************************************
	 * 以下是广播
	 */

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			//来电
			if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)&& mConnectionState==STATE_CONNECTED) {
					//实例化TelephonyManager
	                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	                //监听电话改
	                manager.listen(mPhoneStateListener , PhoneStateListener.LISTEN_CALL_STATE);

			}
			// Always reconnects using the saved address, closing any current link first so
			// connect() does not reuse a GATT for a different device.
			if ("broadcast_connecting".equals(action)) {
				MyLog.e(TAG, "" + share.getString("connecting_macs", null) + "" + mBluetoothDeviceAddress);

				//如果已经连接过断开连接
				if (mBluetoothDeviceAddress != null) {
					close();
				}
				//重新连接
				connect(share.getString("connecting_macs", null));

			}
			if ("broadcast_disconnect".equals(action)) {
				close();
			}
			if ("broadcast_update_time".equals(action)) {
				mHandler.sendEmptyMessage(0);
			}
			if ("broadcast_update_data".equals(action)) {// 更新数据
				MyLog.e(TAG, "");
				// Only a bound device can sync; otherwise message 1 shows a toast.
				if (share.getBoolean("bind_device_mac", false)) {
					MyLog.e(TAG, "");
					if (is_updated) {
						MyLog.e(TAG, "is_updated" + is_updated + "is_connected之前"
								+ share.getBoolean("is_connected", false));
						// Each new sync restarts the walk at the same offset.
						resultIndex = 2;
						if (!share.getBoolean("is_connected", false)) {
							MyLog.e(TAG, "is_connected"
									+ share.getBoolean("is_connected", false)
									+ "");
							is_update = true;// 连接完成以后同步数据
							// If no connection can be started, message 5 runs at once and ends the
							// sync; otherwise message 6 marks it as running.
							boolean flag = connect(share.getString(
									"connecting_macs", null));// 开启连接
							if (flag) {
								MyLog.e(TAG, "flag" + flag + "");
								mHandler.sendEmptyMessage(6);
							} else {
								MyLog.e(TAG, "flag" + flag + "");
								mHandler.sendEmptyMessage(5);
							}
						} else {
							MyLog.e(TAG, "is_connected"
									+ share.getBoolean("is_connected", false)
									+ "");
							mHandler.sendEmptyMessage(3);// 同步数据
							mHandler.sendEmptyMessage(6);
						}

						// Re-arms the 15 s timeout so a sync that stalls ends through message 5.
						mHandler.removeMessages(5);
						mHandler.sendEmptyMessageDelayed(5, 15000);

					} else {
						MyLog.e(TAG, "is_updated" + is_updated + "不能下载未连接");
						mHandler.sendEmptyMessage(8);
					}

				} else {
					MyLog.e(TAG, "");
					mHandler.sendEmptyMessage(1);
				}
			}
			// Boot and incoming SMS only produce a packet while the band is marked connected.
			if (Intent.ACTION_BOOT_COMPLETED.equals(action)
					|| Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
				if (mConnectionState == STATE_CONNECTED) {
					writeAddTotal(new byte[] {});
				}
			}
			if ("alarm_broadcast".equals(action)) {

				// Exactly three alarm slots are always written: slots with no stored alarm get the
				// same one-byte packet as the other notification paths.
				List<AlarmClock> clocks = dbHelper.getAlarms();

				if (clocks != null) {
					for (int i = 0; i < 3; i++) {
						if (i < clocks.size()) {
							// Hour and minute are decimal numbers parsed as hex, so 7:30 becomes
							// bytes 0x07 and 0x30; with the seven repeat-day flags and three zero
							// bytes the packet is 15 bytes, 16 after the checksum.
							writeAddTotal(new byte[] {
									0x23,
									(byte) i,
									(byte) (clocks.get(i).isEnabled ? 1 : 0),
									(byte) Integer.parseInt(
											clocks.get(i).timeHour + "", 16),
									(byte) Integer.parseInt(
											clocks.get(i).timeMinute + "", 16),
									(byte) (clocks.get(i)
											.getRepeatingDay(0) ? 1
											: 0),
									(byte) (clocks.get(i)
											.getRepeatingDay(1) ? 1
											: 0),
									(byte) (clocks.get(i)
											.getRepeatingDay(2) ? 1
											: 0),
									(byte) (clocks.get(i)
											.getRepeatingDay(3) ? 1
											: 0),
									(byte) (clocks.get(i)
											.getRepeatingDay(4) ? 1
											: 0),
									(byte) (clocks.get(i)
											.getRepeatingDay(5) ? 1
											: 0),
									(byte) (clocks.get(i)
											.getRepeatingDay(6) ? 1
											: 0), 0x00, 0x00, 0x00 });
						} else {
							writeAddTotal(new byte[] {});
						}

					}
					clocks.clear();
				}
			}
			if ("broadcast_bind_success".equals(action)) {
				MyLog.e(TAG, "收到第一绑定成功的广播");

				// Time sync on bind happens only if the link is already up; it also forces
				// mConnectionState to connected.
				if (share.getBoolean("is_connected", false)) {
					MyLog.e(TAG, "收到第一绑定成功的广播is_connected=true"+" 设置时间");
					mConnectionState = STATE_CONNECTED;
					mHandler.sendEmptyMessageDelayed(0, 500);// 发送获取时间命令
				}
			}
		}
	};
	// One Timer shared by both call-state branches to clear their 5 s flags.
	private Timer times;
	/**
	 * 添加总包校验位
	 * @param data
	 */
	private void writeAddTotal(byte[] data) {
		// Copies the packet and appends one byte holding the low 8 bits of the sum of the unsigned
		// bytes, e.g. {0x01, 0xFF} sums to 256 and gets 0x00.
		byte[] new_data = new byte[data.length + 1];
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			new_data[i] = data[i];
			sum += data[i] & 0xff;
		}
		new_data[new_data.length - 1] = (byte) sum;
		// The queue is created on first use, so no thread runs until something is sent.
		if (asynConnect == null) {
			asynConnect = new AsynConnect();
		}
		asynConnect.loadAsynConnect(new_data);
	}

	private void registerBoradcastReceiver() {
		// Registered dynamically, so these actions are only received while the service is alive;
		// "broadcast_success" is registered but has no branch in onReceive.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		myIntentFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		myIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);

		myIntentFilter.addAction("alarm_broadcast");
		myIntentFilter.addAction("broadcast_connecting");
		myIntentFilter.addAction("broadcast_disconnect");
		myIntentFilter.addAction("broadcast_update_data");
		myIntentFilter.addAction("broadcast_update_time");
		myIntentFilter.addAction("broadcast_bind_success");	
		myIntentFilter.addAction("broadcast_success");	
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/************************************************************************************************/
	/************************************************************************************************/
	class SmsContent extends ContentObserver {
		/**
		 * Uses its own Handler created on the thread running onCreate, which is the main thread
		 * for a service.
		 */
		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			writeAddTotal(new byte[] {});
		}

	}

	// Kept so onDestroy can unregister the same observer instance.
	private SmsContent content;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// close() runs before the receiver is unregistered, so its disconnect broadcast is still
		// sent.
		close();
		unregisterReceiver(mBroadcastReceiver);
		getContentResolver().unregisterContentObserver(content);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (times != null) {
			times.cancel();
		}
		// Clearing isRunning and then notifying on the same monitor the worker waits on lets the
		// thread leave its wait and exit its loop.
		if (asynConnect != null) {
			asynConnect.isRunning = false;
			synchronized (asynConnect.runnable) {
				asynConnect.runnable.notify();
			}
		}
	}

	// Serialises outgoing writes on one background thread, since the GATT stack takes a single
	// write at a time; packets are sent in the order they were queued.
	private class AsynConnect {
		private boolean isRunning = false;

		public AsynConnect() {
			isRunning = true;
			new Thread(runnable).start();
		}

		/**
		 * Inside this anonymous class, synchronized (this) locks the Runnable itself, the same
		 * monitor loadAsynConnect locks, so queue changes and wait/notify share one lock.
		 */
		private Runnable runnable = new Runnable() {
			public void run() {
				while (isRunning) {
					while (isRunning && taskQueue.size() > 0) {
						try {
							// The 300 ms pause before each write gives the previous write time to
							// complete on the band.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						final Task task;
						synchronized (this) {
							task = taskQueue.remove(0);
						}
						writeValue(task.data);
					}
					synchronized (this) {
						try {
							// Re-checks under the lock before waiting, so a packet queued between
							// the inner loop ending and this point is not missed.
							if (isRunning && taskQueue.isEmpty()) {
								wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		private List<Task> taskQueue = new ArrayList<Task>();

		/**
		 * Safe to call from any thread; the notify wakes the worker if it is waiting.
		 */
		public void loadAsynConnect(byte[] data) {
			Task task = new Task();
			task.data = data;
			synchronized (runnable) {
				// Task keeps the default identity equals, so a freshly built task is never found
				// and each call queues its packet.
				if (!taskQueue.contains(task)) {
					taskQueue.add(task);
					runnable.notify();
				}
			}
		}

		class Task {
			byte[] data;
		}
	}
	/**************************************************************************************************************************************************/

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		/* 来电的回调 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 电话闲置的状态
				// Alternates is_stop_phone on successive idle reports: the first sets it and
				// schedules a reset after 5 s, the next one clears it at once.
				if (!is_stop_phone) {
					is_stop_phone = true;
					if (times == null) {
						times = new Timer();
					}
					times.schedule(new TimerTask() {
						
						@Override
						public void run() {
							is_stop_phone = false;
						}
					}, 5000);
				} else {
					is_stop_phone = false;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 有来电的状态
				// Sends one packet per ring and holds off further ones until the 5 s timer clears
				// is_come_phone, so repeated ringing callbacks do not flood the band.
				if (!is_come_phone) {
					is_come_phone = true;
					writeAddTotal(new byte[] {});
					//5秒内只继续一次
					if (times == null) {
						times = new Timer();						
					}
					times.schedule(new TimerTask() {
						
						@Override
						public void run() {
							is_come_phone = false;
						}
					}, 5000);
				}
				break;
			}
		}

	};

	private boolean is_come_phone = false;
	private boolean is_stop_phone = false;
}
