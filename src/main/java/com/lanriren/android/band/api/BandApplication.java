package com.lanriren.android.band.api;

import android.app.Application;

import com.lanriren.android.band.sqlite.Db;

/**
 * Opens the database and the settings before any screen or the service runs.
 */
public class BandApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.init(this);
		Db.init(this, "band-db");
	}
}
