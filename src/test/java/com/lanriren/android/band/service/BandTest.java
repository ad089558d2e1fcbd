/*
 * Drives BluetoothLeService and the device screens under Robolectric against a Band object that
 * records every packet written to it, checking binding, the time and alarm packets, data sync into
 * the greenDAO tables, key entry, and call and SMS notices. powerOn gives each test a freshly
 * created service and a new Band. powerOff destroys the service and checks that none of its
 * receivers or SMS observers stay registered. The service writes from its own thread, so waits go
 * through pass, which moves the main looper's fake clock and real time forward together. packets
 * picks one command's packets out of everything the Band received.
 */
package com.lanriren.android.band.service;

import static com.lanriren.android.band.ui.AccountScreensTest.click;
import static com.lanriren.android.band.ui.AccountScreensTest.open;
import static com.lanriren.android.band.ui.AccountScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.sqlite.AlarmDBHelper;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.ui.activity.BleSettingActivity;
import com.lanriren.android.band.ui.activity.DeviceKeyActivity;
import com.lanriren.android.band.ui.activity.MainActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import band.Band;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The band's service against the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {
	/**
	 * The Band advertises under this address, and reconnect stores it in connecting_macs so the
	 * service reaches this same device.
	 */
	private static final String ADDRESS = "C0:FF:EE:00:00:01";
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The app's own preferences file: tests read its bind_device_mac and is_connected flags and
	 * reconnect writes into it.
	 */
	private final SharedPreferences share = app.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
	private Band band;
	private ServiceController<BluetoothLeService> service;

	@Before
	public void powerOn() {
		// Only create() runs, so the service's onCreate registrations exist without a start
		// command, and powerOff can check that destroy undoes them.
		service = Robolectric.buildService(BluetoothLeService.class).create();
		band = new Band("Band-1", ADDRESS);
	}

	/** The system stops the service: it leaves nothing listening, and its writer stops. */
	@After
	public void powerOff() {
		service.destroy();
		// Matches any receiver whose class is nested in BluetoothLeService, so an inner receiver
		// still registered after destroy fails the test.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == BluetoothLeService.class));
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}

	/** Lets fake time and real time (the service's writer thread) pass until condition holds. */
	private static void pass(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds, each 100 ms of looper time plus 100 ms of sleep, about 30 s of both;
		// the condition is checked before each round, so one that already holds costs nothing.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	private List<byte[]> packets(int command) {
		// Keeps packets longer than one byte whose first byte, read unsigned, equals command; the
		// 0xff mask lets commands above 0x7f match, and one-byte notices never match.
		return band.getReceived().stream().filter(p -> p.length > 1 && (p[0] & 0xff) == command).collect(Collectors.toList());
	}

	/**
	 * The last byte must equal the sum of all earlier bytes truncated to a byte: bytes 0x01 and
	 * 0x02 need 0x03, and a sum of 0x1FF needs 0xFF.
	 */
	private static void assertChecksum(byte[] packet) {
		int sum = 0;
		for (int i = 0; i < packet.length - 1; i++) {
			sum += packet[i] & 0xff;
		}
		assertEquals((byte) sum, packet[packet.length - 1]);
	}

	private static int bcd(int value) {
		// Puts the tens digit in the high nibble and the ones in the low one (/ and % bind tighter
		// than <<, which binds tighter than |): 25 gives 2<<4|5 = 0x25. Only 0 to 99 fit.
		return value / 10 << 4 | value % 10;
	}

	/** Scans, taps the band and waits for the bind, as a new user does. */
	private BleSettingActivity bind() throws InterruptedException {
		BleSettingActivity screen = open(BleSettingActivity.class, 0);
		// Idling after advertise lets the scan result reach the list adapter before the test
		// expects exactly one row.
		band.advertise();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.findViewById(R.id.blelv);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Waits for both the stored bind flag and the first time packet (command 0x01), which the
		// service sends once the bind completes.
		pass(() -> share.getBoolean("bind_device_mac", false) && !packets(0x01).isEmpty());
		return screen;
	}

	/** A bound band that the service reaches again, which makes the link count as connected. */
	private void reconnect() throws InterruptedException {
		// commit is synchronous, so the values are stored before the service handles the broadcast
		// that follows.
		share.edit().putBoolean("bind_device_mac", true).putString("connecting_macs", ADDRESS).commit();
		app.sendBroadcast(new Intent("broadcast_connecting"));
		pass(() -> share.getBoolean("is_connected", false) && band.isConnected());
	}

	@Test
	public void scanConnectBindAndBindANewDevice() throws Exception {
		// A step row stored before binding; binding a new device must later leave the step table
		// empty.
		Db.daoSession.getStepDao().insert(new Step(null, "band", DbData.getTimeMillis(0, -1), 1, 100, 1, 123L, false));
		BleSettingActivity screen = bind();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_new_device).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.device_address_list).getVisibility());
		assertEquals("Band-1", text(screen, R.id.device_name));
		assertTrue(share.getBoolean("is_connected", false));

		// The new-device button asks for confirmation; accepting clears the steps, shows the
		// address list again, drops the link and starts a fresh scan, which the registered scan
		// callbacks show.
		click(screen, R.id.tv_bang_newdevice);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Db.daoSession.getStepDao().count());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.device_address_list).getVisibility());
		assertFalse(share.getBoolean("is_connected", false));
		assertFalse(band.isConnected());
		assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void timePacketAfterBindingIsBcdWithChecksum() throws Exception {
		bind();
		byte[] time = packets(0x01).get(0);
		Calendar now = Calendar.getInstance();
		assertEquals(16, time.length);
		// Calendar.MONTH counts from 0, hence the +1: December is 11, sent as bcd(12) = 0x12.
		assertEquals(bcd(now.get(Calendar.YEAR) % 100), time[1] & 0xff);
		assertEquals(bcd(now.get(Calendar.MONTH) + 1), time[2] & 0xff);
		assertEquals(bcd(now.get(Calendar.DAY_OF_MONTH)), time[3] & 0xff);
		assertChecksum(time);
	}

	@Test
	public void deviceKeyScreen() throws Exception {
		DeviceKeyActivity key = open(DeviceKeyActivity.class, 0);
		((EditText) key.findViewById(R.id.edContent)).setText("nope");
		// A key that differs from the stored device_key shows a toast and leaves the screen open.
		click(key, R.id.btnOk);
		assertEquals("输入key有误！请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(key.isFinishing());

		share.edit().putString("device_key", "4711").commit();
		((EditText) key.findViewById(R.id.edContent)).setText("4711");
		// With device_key stored as 4711, the matching entry announces the connection and the bind
		// by broadcast, sets is_connected and finishes the screen.
		click(key, R.id.btnOk);
		List<String> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.map(Intent::getAction).collect(Collectors.toList());
		assertTrue(sent.contains(BluetoothLeService.ACTION_GATT_CONNECTED) && sent.contains("broadcast_bind_success"));
		assertTrue(share.getBoolean("is_connected", false));
		assertTrue(key.isFinishing());

		reconnect();
		DeviceKeyActivity cancel = open(DeviceKeyActivity.class, 0);
		// Cancel on a connected band drops the link, which the Band reports.
		click(cancel, R.id.btnCancel);
		pass(() -> !band.isConnected());
		assertFalse(share.getBoolean("is_connected", false));
		assertTrue(cancel.isFinishing());

		open(BleSettingActivity.class, 0);
		DeviceKeyActivity late = open(DeviceKeyActivity.class, 0);
		// A key screen still open when broadcast_dismiss_dialog arrives is finished and a timeout
		// toast is shown.
		app.sendBroadcast(new Intent("broadcast_dismiss_dialog"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(late.isFinishing());
		assertEquals("连接超时！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dataSyncStoresTheBandsDaysAndRefreshesTheStepPage() throws Exception {
		// Signed in, MainActivity stays open instead of handing on to RegisterActivity; the first
		// sync then runs with no bound band.
		AppConfig.setLogin(true);
		MainActivity main = open(MainActivity.class, 0);
		app.sendBroadcast(new Intent("broadcast_update_data"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ShadowToast.getTextOfLatestToast()); // not bound: its (empty) toast

		int now = DateUtil.getCurrentDateHm();
		band.addStep(0, 0, 1500, 60, 900);
		band.addStep(1, 40, 2500, 100, 1500);
		band.addSleep(1, 90, 1, 2, 1, 0, 1, 2, 1, 0);
		band.addSleep(0, 8, 30, 31, 30, 29, 30, 31, 32, 30);
		reconnect();
		app.sendBroadcast(new Intent("broadcast_update_data"));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		app.sendBroadcast(new Intent("broadcast_update_data"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ShadowToast.getTextOfLatestToast()); // a sync already running: its toast
		// todaySteps depends on the current time, so the expected page value is derived from now
		// rather than fixed.
		int todaySteps = now > 0 ? 1500 : 0; // the slot still running is not stored
		// Yesterday's total and the two sleep rows arrive from the service's thread, so the test
		// waits for them; the step page refreshes only afterwards.
		pass(() -> DbData.getDbstepNumber(-1) == 2500 && Db.daoSession.getSleepDao().count() == 2);
		pass(() -> text(main, R.id.textView_stepcount).equals(todaySteps + ""));
		assertEquals(1, DbData.getDeepsleep(0).getDeepsleep());
		assertEquals(1, DbData.getDeepsleep(0).getWake());
		// One sync sent two 0x43 packets; the next sync must send two more, hence 4 below.
		assertEquals(2, packets(0x43).size());

		// the same days again replace what is stored
		app.sendBroadcast(new Intent("broadcast_update_data"));
		pass(() -> packets(0x43).size() == 4);
		// The row count matches the first sync, so the repeated days replaced their rows rather
		// than adding new ones.
		pass(() -> Db.daoSession.getStepDao().count() == (now > 0 ? 2 : 1));
		assertEquals(2500, DbData.getDbstepNumber(-1));
	}

	@Test
	public void alarmsGoToTheBand() throws Exception {
		reconnect();
		ContentValues alarm = new ContentValues();
		// Two rows go in: 07:30 enabled, then the same values reused with HOUR 22 and ENABLED 0,
		// so the second keeps minute 30 and both day flags.
		alarm.put("HOUR", 7);
		alarm.put("MINUTE", 30);
		alarm.put("ENABLED", 1);
		alarm.put("DAY0", 1);
		alarm.put("DAY4", 1);
		AlarmDBHelper alarms = new AlarmDBHelper(app);
		alarms.getWritableDatabase().insert(AlarmDBHelper.TABLE, null, alarm);
		alarm.put("HOUR", 22);
		alarm.put("ENABLED", 0);
		alarms.getWritableDatabase().insert(AlarmDBHelper.TABLE, null, alarm);

		app.sendBroadcast(new Intent("alarm_broadcast"));
		// The expected layout: byte 1 is 0 then 1 for the two rows, byte 2 is the enabled flag,
		// bytes 3 and 4 are hour and minute in BCD (7 as 0x07, 30 as 0x30, 22 as 0x22), and bytes
		// 5 and 9 follow DAY0 and DAY4.
		pass(() -> packets(0x23).size() == 2);
		byte[] first = packets(0x23).get(0);
		assertEquals(0, first[1]);
		assertEquals(1, first[2]);
		assertEquals(0x07, first[3]);
		assertEquals(0x30, first[4]);
		assertEquals(1, first[5]);
		assertEquals(0, first[6]);
		assertEquals(1, first[9]);
		assertChecksum(first);
		byte[] second = packets(0x23).get(1);
		assertEquals(1, second[1]);
		assertEquals(0, second[2]);
		assertEquals(0x22, second[3]);
	}

	/** The notices (empty packets) the band got after the first `from` packets. */
	private long notices(int from) {
		// Notices are the one-byte packets, counted only after index from, so packets sent during
		// binding are ignored.
		return band.getReceived().stream().skip(from).filter(p -> p.length == 1).count();
	}

	@Test
	public void callAndSmsNoticesRightAfterTheFirstBindThenDisconnect() throws Exception {
		bind();
		int before = band.getReceived().size();
		// An early phone-state broadcast with no call yet; the ringing state set next must give
		// exactly one notice.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		pass(() -> notices(before) == 1);
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		pass(() -> notices(before) == 2);

		app.sendBroadcast(new Intent("broadcast_disconnect"));
		pass(() -> !band.isConnected());
		// After broadcast_disconnect the Band has been released and the stored connected flag is
		// cleared.
		assertTrue(band.isReleased());
		assertFalse(share.getBoolean("is_connected", false));
		int after = band.getReceived().size();
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		// Idle then ringing again makes a fresh state change, and the 500 ms sleep gives the
		// writer thread time to send anything it would; no packet may arrive.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		assertEquals(after, band.getReceived().size());
	}
}
