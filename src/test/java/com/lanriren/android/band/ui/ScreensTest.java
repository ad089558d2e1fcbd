package com.lanriren.android.band.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.ServerRule;
import com.lanriren.android.band.ui.activity.BleSettingActivity;
import com.lanriren.android.band.ui.activity.BrandActivity;
import com.lanriren.android.band.ui.activity.DeviceKeyActivity;
import com.lanriren.android.band.ui.activity.RegisterActivity;
import com.lanriren.android.band.ui.activity.SetBirthdayActivity;
import com.lanriren.android.band.ui.activity.SetGenderActivity;
import com.lanriren.android.band.ui.activity.SetHeightActivity;
import com.lanriren.android.band.ui.activity.SetTargetActivity;
import com.lanriren.android.band.ui.activity.SetWeightActivity;
import com.lanriren.android.band.ui.activity.SleepHistoryActivity;
import com.lanriren.android.band.ui.activity.StepRecordActivity;
import com.lanriren.android.band.ui.activity.WeightTargetActivity;
import com.lanriren.android.band.view.PickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen opens with its real layout over an empty database; the pages open in PagesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public final ServerRule server = new ServerRule();

	public static <T extends Activity> T open(Class<T> screen, int flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("flag", flag);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Drags the picker up by `items` texts and lets go. */
	public static void drag(PickerView picker, int items) {
		float item = picker.getHeight() / 7f;
		long t = SystemClock.uptimeMillis();
		float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= items; i++) {
			picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * i, MotionEvent.ACTION_MOVE, x, y - i * item, 0));
		}
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * items + 1000, MotionEvent.ACTION_UP, x, y - items * item, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void everyScreenOpens() {
		assertEquals("下一步", text(open(SetGenderActivity.class, 0), R.id.iv_gender_next));
		assertEquals("设置", text(open(SetHeightActivity.class, 1), R.id.tv_height_next));
		assertEquals(View.VISIBLE, open(SetWeightActivity.class, 1).findViewById(R.id.tv_canle).getVisibility());
		assertNotNull(open(SetBirthdayActivity.class, 0).findViewById(R.id.picker_year));
		assertEquals("下一步", text(open(SetTargetActivity.class, 0), R.id.tv_target_next));
		assertEquals("50", text(open(WeightTargetActivity.class, 0), R.id.bpsb));
		assertNotNull(open(RegisterActivity.class, 0).findViewById(R.id.et_phone_or_email));
		assertNotNull(open(DeviceKeyActivity.class, 0).findViewById(R.id.edContent));
		assertNotNull(open(BrandActivity.class, 0).findViewById(R.id.about_title));
		assertEquals(View.VISIBLE, open(BleSettingActivity.class, 1).findViewById(R.id.tv_skip).getVisibility());
		assertNotNull(open(StepRecordActivity.class, 0).findViewById(R.id.chart1));
		assertNotNull(open(SleepHistoryActivity.class, 0).findViewById(R.id.layout_chart));
	}

	@Test
	public void pickerReportsTheTextADragLandsOn() {
		SetHeightActivity screen = open(SetHeightActivity.class, 1);
		PickerView picker = screen.findViewById(R.id.picker_view);
		String[] picked = new String[1];
		picker.setOnSelectListener(text -> picked[0] = text);
		picker.setSelected("170");
		drag(picker, 2);
		assertEquals("172", picked[0]);
	}
}
