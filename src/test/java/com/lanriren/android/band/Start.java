package com.lanriren.android.band;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.android.band.api.AppConfig;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs MainActivity, or the screen named by -Dscreen (a class in ui.activity), with
 * -Dflag and, with -Dlogin=true, as a signed-in user; prints the texts on screen and writes
 * target/&lt;screen&gt;.png. The app talks to -Dserver (default http://127.0.0.1:8080/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppConfig.setServer(System.getProperty("server", "http://127.0.0.1:8080/"));
		AppConfig.setLogin(Boolean.getBoolean("login"));
		String name = System.getProperty("screen", "MainActivity");
		Class<? extends Activity> screen = Class.forName("com.lanriren.android.band.ui.activity." + name)
				.asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("flag", Integer.getInteger("flag", 0));
		Activity activity = show(intent);
		// a screen that hands on at once (the login gate) is followed to the one it opens
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (activity.isFinishing() && next != null) {
			activity = show(next);
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String picture = "target/" + activity.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + picture);
	}

	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return activity;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
