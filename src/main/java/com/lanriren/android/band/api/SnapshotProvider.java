/*
 * Serves one file, ImageUtil's snapshot, under a fixed content URI. Whatever URI or mode is asked
 * for, openFile opens that same file read only and getType reports PNG. Queries, inserts, deletes
 * and updates do nothing and return null or 0.
 */
package com.lanriren.android.band.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lanriren.android.band.utils.ImageUtil;

import java.io.FileNotFoundException;

/**
 * Lends the last snapshot, read only, to the app a share goes to.
 */
public class SnapshotProvider extends ContentProvider {
	/**
	 * UIHelper.showShareActivity puts this URI in its share intent. Its authority has to match
	 * this provider's authority for the receiving app to reach it.
	 */
	public static final Uri SNAPSHOT = Uri.parse("content://com.lanriren.android.band.snapshot/snapshot.png");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// ParcelFileDescriptor.open throws FileNotFoundException when no snapshot file has been
		// written yet.
		return ParcelFileDescriptor.open(ImageUtil.getSnapshotFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
