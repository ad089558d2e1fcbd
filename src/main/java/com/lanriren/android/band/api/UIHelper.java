/*
 * Static launchers for the app's screens. Every setup or edit screen starts through show, which
 * puts the caller's flag under the extra "flag". The share method offers the snapshot through a
 * chooser, together with a read grant for it.
 */
package com.lanriren.android.band.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.lanriren.android.band.R;
import com.lanriren.android.band.ui.activity.BleSettingActivity;
import com.lanriren.android.band.ui.activity.MainActivity;
import com.lanriren.android.band.ui.activity.SetBirthdayActivity;
import com.lanriren.android.band.ui.activity.SetGenderActivity;
import com.lanriren.android.band.ui.activity.SetHeightActivity;
import com.lanriren.android.band.ui.activity.SetTargetActivity;
import com.lanriren.android.band.ui.activity.SetWeightActivity;

/**
 * Opens the screens. flag 0 is the first-run setup chain, 1 an edit from the main screen.
 */
public class UIHelper {

	/**
	 * Android refuses startActivity from a context that is not an Activity, such as the
	 * application, unless FLAG_ACTIVITY_NEW_TASK is set. An Activity caller stays in its own task.
	 */
	private static void show(Context context, Class<? extends Activity> screen, int flag) {
		Intent intent = new Intent(context, screen);
		intent.putExtra("flag", flag);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void showSetGender(Context context, int flag) {
		show(context, SetGenderActivity.class, flag);
	}

	public static void showSetHeight(Context context, int flag) {
		show(context, SetHeightActivity.class, flag);
	}

	public static void showSetWeight(Context context, int flag) {
		show(context, SetWeightActivity.class, flag);
	}

	public static void showSetBirthday(Context context, int flag) {
		show(context, SetBirthdayActivity.class, flag);
	}

	public static void showSportTarget(Context context, int flag) {
		show(context, SetTargetActivity.class, flag);
	}

	public static void showDeviceList(Context context, int flag) {
		show(context, BleSettingActivity.class, flag);
	}

	/** After the setup, on to the main screen. */
	public static void showHelp(Context context, int flag) {
		show(context, MainActivity.class, flag);
	}

	public static void showUserProtovol(Context context) {
		// With a null listener, OK only closes the dialog. An AlertDialog needs an Activity
		// context to show.
		new AlertDialog.Builder(context).setTitle(R.string.user_protocol_title)
				.setMessage(R.string.user_protocol).setPositiveButton(R.string.ok, null).show();
	}

	/** Offers the snapshot ImageUtil last took to the apps that take a picture. */
	public static void showShareActivity(Context context) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, SnapshotProvider.SNAPSHOT);
		// The grant lets the app picked in the chooser read SnapshotProvider.SNAPSHOT without
		// holding any permission of this app.
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(share, context.getString(R.string.share));
		// Same rule as in show: the chooser is the intent actually started, so the new-task flag
		// goes on it.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
