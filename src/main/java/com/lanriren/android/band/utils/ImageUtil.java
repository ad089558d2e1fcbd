package com.lanriren.android.band.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/** Where the last snapshot is kept for sharing. */
	public static File getSnapshotFile(Context context) {
		return new File(context.getCacheDir(), "snapshot.png");
	}

	/**
	 * Draws the screen below the status bar into a bitmap and keeps it as the snapshot to share.
	 */
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int top = Math.max(0, Math.min(frame.top, view.getHeight() - 1));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight() - top),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(0, -top);
		view.draw(canvas);
		try (FileOutputStream out = new FileOutputStream(getSnapshotFile(activity))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			MyLog.e("ImageUtil", "snapshot not saved: " + e);
		}
		return bitmap;
	}
}
