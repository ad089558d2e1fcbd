/*
 * Drives registration, the first-run profile chain, the profile and goal edit screens, the main
 * menu and the about screen under Robolectric, with a server from ServerRule whose console the
 * tests read for the issued verification code and the data the app uploads. open, click, text and
 * next are public static helpers that BandTest also uses, and most of them idle the main looper so
 * posted work runs before anything is asserted. next turns the last started activity into
 * "ScreenName:flag", which keeps the navigation checks short. Server replies arrive on other
 * threads, so waits go through await.
 */
package com.lanriren.android.band.ui;

import static com.lanriren.android.band.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.ServerRule;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.service.BluetoothLeService;
import com.lanriren.android.band.ui.activity.BleSettingActivity;
import com.lanriren.android.band.ui.activity.BrandActivity;
import com.lanriren.android.band.ui.activity.MainActivity;
import com.lanriren.android.band.ui.activity.RegisterActivity;
import com.lanriren.android.band.ui.activity.SetBirthdayActivity;
import com.lanriren.android.band.ui.activity.SetGenderActivity;
import com.lanriren.android.band.ui.activity.SetHeightActivity;
import com.lanriren.android.band.ui.activity.SetTargetActivity;
import com.lanriren.android.band.ui.activity.SetWeightActivity;
import com.lanriren.android.band.ui.activity.WeightTargetActivity;
import com.lanriren.android.band.utils.MD5Util;
import com.lanriren.android.band.view.PickerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.BandServer;

/** The start and the account screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * As a JUnit rule the server is set up and torn down around each test.
	 */
	@Rule
	public final ServerRule server = new ServerRule();

	public static <T extends Activity> T open(Class<T> screen, int flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("flag", flag);
		// setup() takes the activity through create, start and resume to visible; the idle that
		// follows runs anything posted meanwhile.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Drags the picker up by `items` texts and lets go. */
	private static void drag(PickerView picker, int items) {
		// Assumes the picker's height holds seven texts, so one text's height is a seventh of it.
		float item = picker.getHeight() / 7f;
		long t = SystemClock.uptimeMillis();
		float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= items; i++) {
			// Each move goes one more text up, 500 ms after the previous one, and the release
			// comes 1000 ms after the last move at the final offset.
			picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * i, MotionEvent.ACTION_MOVE, x, y - i * item, 0));
		}
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * items + 1000, MotionEvent.ACTION_UP, x, y - items * item, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The screen the last click or start asked for, with its flag. */
	public static String next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees a
		// newer start; the regex keeps what follows the last dot, and -1 means no flag extra.
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + intent.getIntExtra("flag", -1);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A registered, signed-in user with the server knowing the password. */
	private void signIn(String account) throws Exception {
		signIn(server, account);
	}

	/**
	 * Asks the server for a code, waits until its console shows it, reads the six digits after the
	 * quoted account (so a dot in an email matches literally), then registers and waits for the
	 * stored sign-in.
	 */
	static void signIn(ServerRule server, String account) throws Exception {
		RegisterActivity register = open(RegisterActivity.class, 0);
		type(register, R.id.et_phone_or_email, account);
		click(register, R.id.tv_get_code);
		await(() -> server.console().contains("code for " + account));
		Matcher code = Pattern.compile("code for " + Pattern.quote(account) + ": (\\d{6})").matcher(server.console());
		assertTrue(code.find());
		type(register, R.id.et_ver_code, code.group(1));
		type(register, R.id.et_password, "secret1");
		type(register, R.id.et_pass_again, "secret1");
		click(register, R.id.tv_register);
		await(AppConfig::isLogin);
	}

	@Test
	public void startGatesPagesAndMenu() {
		// Not signed in, MainActivity finishes at once, opens RegisterActivity without a flag and
		// starts BluetoothLeService.
		MainActivity gate = open(MainActivity.class, 0);
		assertTrue(gate.isFinishing());
		assertEquals("RegisterActivity:-1", next());
		assertEquals(BluetoothLeService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		AppConfig.setLogin(true);
		// Flag 1 opens on the sleep page; the step tab then swaps which page is shown.
		MainActivity main = open(MainActivity.class, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView_sleephour).getVisibility());
		click(main, R.id.tv_tab_step);
		assertTrue(main.findViewById(R.id.textView_stepcount).isShown());
		assertTrue(!main.findViewById(R.id.textView_sleephour).isShown());
		int[] menu = { R.id.tv_menu_device, R.id.tv_menu_gender, R.id.tv_menu_height, R.id.tv_menu_weight,
				R.id.tv_menu_birthday, R.id.tv_menu_weight_target, R.id.tv_menu_about };
		// Each menu entry paired with the screen and flag it must open.
		String[] screens = { "BleSettingActivity:0", "SetGenderActivity:1", "SetHeightActivity:1", "SetWeightActivity:1",
				"SetBirthdayActivity:1", "WeightTargetActivity:-1", "BrandActivity:-1" };
		for (int i = 0; i < menu.length; i++) {
			click(main, menu[i]);
			assertEquals(screens[i], next());
		}
	}

	@Test
	public void registerWithCodeAndEachInputMistake() throws Exception {
		RegisterActivity register = open(RegisterActivity.class, 0);
		// Row i fixes earlier fields one by one and must show messages[i], the message of the
		// first check that fails.
		String[][] mistakes = { { "", "", "", "" }, { "12345", "", "", "" }, { "13800138000", "", "", "" },
				{ "13800138000", "123456", "", "" }, { "13800138000", "123456", "secret1", "" },
				{ "13800138000", "123456", "secret1", "secret2" }, { "13800138000", "123456", "12345", "12345" } };
		int[] messages = { R.string.register_prompt_phone_null, R.string.register_prompt_phone_format,
				R.string.register_prompt_vercode_null, R.string.register_prompt_pass_null, R.string.register_prompt_again_pass,
				R.string.register_prompt_again_pass_null, R.string.register_prompt_pass_fromat };
		for (int i = 0; i < mistakes.length; i++) {
			type(register, R.id.et_phone_or_email, mistakes[i][0]);
			type(register, R.id.et_ver_code, mistakes[i][1]);
			type(register, R.id.et_password, mistakes[i][2]);
			type(register, R.id.et_pass_again, mistakes[i][3]);
			click(register, R.id.tv_register);
			assertEquals(register.getString(messages[i]), text(register, R.id.tv_error_msg));
		}
		// a code the server did not issue comes back as its message
		type(register, R.id.et_password, "secret1");
		type(register, R.id.et_pass_again, "secret1");
		click(register, R.id.tv_register);
		await(() -> "验证码错误".equals(text(register, R.id.tv_error_msg)));
		// no reply at all: the screen says so
		String url = AppConfig.getServer();
		// Nothing answers on port 1; the URL is restored so the sign-in below reaches the server.
		AppConfig.setServer("http://127.0.0.1:1/");
		click(register, R.id.tv_register);
		await(() -> register.getString(R.string.network_not_connected).equals(text(register, R.id.tv_error_msg)));
		AppConfig.setServer(url);

		signIn("walker@example.com");
		assertEquals("SetGenderActivity:0", next());
		UserInfo user = AppConfig.getUserInfo();
		assertEquals("walker@example.com", user.getAccount());
		// The stored password is the MD5 of the typed one.
		assertEquals(MD5Util.MD5("secret1"), user.getPassword());
	}

	@Test
	public void firstRunChainSavesProfileAndGoals() throws Exception {
		signIn("13800138001");
		assertEquals("SetGenderActivity:0", next());
		// Flag 0 is the first-run chain: each screen saves its value and opens the next one with
		// flag 0.
		SetGenderActivity gender = open(SetGenderActivity.class, 0);
		click(gender, R.id.iv_gender_woan);
		click(gender, R.id.iv_gender_next);
		assertEquals(1, AppConfig.getGender());
		assertEquals("SetHeightActivity:0", next());

		SetHeightActivity height = open(SetHeightActivity.class, 0);
		// Dragging three texts changes the height from the picker's start; only the weight result,
		// 50000 after five texts, is checked directly.
		drag((PickerView) height.findViewById(R.id.picker_view), 3);
		click(height, R.id.tv_height_next);
		assertEquals("SetWeightActivity:0", next());
		SetWeightActivity weight = open(SetWeightActivity.class, 0);
		drag((PickerView) weight.findViewById(R.id.picker_view), 5);
		click(weight, R.id.iv_weight_next);
		assertEquals("50000", AppConfig.getWeight());
		assertEquals("SetBirthdayActivity:0", next());
		click(open(SetBirthdayActivity.class, 0), R.id.tv_birthday_next);
		assertEquals("1991-01-1", AppConfig.getBirthday());
		assertEquals("SetTargetActivity:0", next());

		SetTargetActivity target = open(SetTargetActivity.class, 0);
		drag((PickerView) target.findViewById(R.id.picker_view), 3);
		click(target, R.id.tv_target_next);
		assertEquals(8000, AppConfig.getTarget());
		await(() -> server.console().contains("goals of 13800138001: {\"steps\":8000"));
		// The uploaded profile carries every value the chain stored, in this field order.
		assertTrue(server.console().contains("\"gender\":1,\"height\":\"" + AppConfig.getHeight() + "\",\"weight\":\"50000\",\"birthday\":\"1991-01-1\""));
		await(() -> target.isFinishing());
		assertEquals("BleSettingActivity:1", next());

		// After the goals, the device screen opens with flag 1, and skip goes to MainActivity and
		// closes the device screen.
		BleSettingActivity devices = open(BleSettingActivity.class, 1);
		click(devices, R.id.tv_skip);
		assertEquals("MainActivity:0", next());
		assertTrue(devices.isFinishing());
	}

	@Test
	public void profileEditsAreSavedAndSent() throws Exception {
		signIn("13800138002");
		// Flag 1 is edit mode: each screen saves, sends the profile and finishes instead of
		// opening the next one.
		SetGenderActivity gender = open(SetGenderActivity.class, 1);
		click(gender, R.id.iv_gender_woan);
		click(gender, R.id.iv_gender_next);
		await(gender::isFinishing);
		SetHeightActivity height = open(SetHeightActivity.class, 1);
		drag((PickerView) height.findViewById(R.id.picker_view), 1);
		click(height, R.id.tv_height_next);
		await(height::isFinishing);
		SetWeightActivity weight = open(SetWeightActivity.class, 1);
		drag((PickerView) weight.findViewById(R.id.picker_view), 2);
		click(weight, R.id.iv_weight_next);
		await(weight::isFinishing);
		SetBirthdayActivity birthday = open(SetBirthdayActivity.class, 1);
		// Dragging the year picker by one text moves the default year on by one, 1991 to 1992.
		drag((PickerView) birthday.findViewById(R.id.picker_year), 1);
		click(birthday, R.id.tv_birthday_next);
		await(birthday::isFinishing);
		assertEquals("1992-01-1", AppConfig.getBirthday());
		assertTrue(server.console().contains("\"gender\":1,\"height\":\"" + AppConfig.getHeight() + "\",\"weight\":\""
				+ AppConfig.getWeight() + "\",\"birthday\":\"1992-01-1\""));
	}

	@Test
	public void stepTargetEditMovesTheBandMarkerAndSendsGoals() throws Exception {
		signIn("13800138003");
		AppConfig.setHeight("170");
		AppConfig.setWeight("65000");
		SetTargetActivity target = open(SetTargetActivity.class, 1);
		// For height 170 and weight 65000 the screen shows 6000 and 10000 on its band.
		assertEquals("6000", text(target, R.id.tv_bw_preless_stand));
		assertEquals("10000", text(target, R.id.tv_bw_active_heavyl));
		View marker = target.findViewById(R.id.im_moving_tarline);
		// The marker stays hidden until the picker moves, then shows with an animation.
		assertEquals(View.GONE, marker.getVisibility());
		drag((PickerView) target.findViewById(R.id.picker_view), 4);
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertNotNull(marker.getAnimation());
		click(target, R.id.tv_target_next);
		assertEquals(9000, AppConfig.getTarget());
		await(target::isFinishing);
		assertTrue(server.console().contains("goals of 13800138003: {\"steps\":9000"));
	}

	@Test
	public void weightTargetThresholdsResetAndSet() throws Exception {
		signIn("13800138004");
		AppConfig.setHeight("170");
		AppConfig.setWeightTarget(55000);
		WeightTargetActivity screen = open(WeightTargetActivity.class, 0);
		// Thresholds the screen shows for height 170.
		assertEquals("53", text(screen, R.id.bpsb));
		assertEquals("69", text(screen, R.id.bbpp));
		assertEquals("81", text(screen, R.id.bppfp));
		PickerView picker = screen.findViewById(R.id.picker_view);
		drag(picker, 3);
		assertNotNull(screen.findViewById(R.id.im_wei_tarline).getAnimation());
		// Reset brings the picker back to the stored 55000 after the drag, so setting uploads that
		// value with steps 0.
		click(screen, R.id.tv_reset);
		click(screen, R.id.tv_setting);
		assertEquals(55000, AppConfig.getWeightTarget());
		await(screen::isFinishing);
		assertTrue(server.console().contains("goals of 13800138004: {\"steps\":0,\"weight\":55000}"));
	}

	@Test
	public void aboutShowsTheServersText() throws Exception {
		BrandActivity about = open(BrandActivity.class, 0);
		await(() -> "智能手环".equals(text(about, R.id.about_title)));
		assertTrue(text(about, R.id.about_content).startsWith("记录每天的步数"));

		// A second server on port 0, so on a free port, whose about file holds empty title and
		// content; the screen then shows its built-in texts.
		Path empty = Files.createTempFile("about", ".json");
		Files.write(empty, "{\"title\": \"\", \"content\": \"\"}".getBytes());
		BandServer bare = new BandServer(0, empty.toString(), System.out);
		try {
			AppConfig.setServer("http://127.0.0.1:" + bare.getPort() + "/");
			BrandActivity defaults = open(BrandActivity.class, 0);
			await(() -> "示例品牌公版手环".equals(text(defaults, R.id.about_title)));
			assertEquals("示例品牌手环公版介绍", text(defaults, R.id.about_content));
		} finally {
			bare.stop();
		}
		// no reply at all: the screen stays
		BrandActivity unreached = open(BrandActivity.class, 0);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(unreached.isFinishing());
	}
}
