package com.lanriren.android.band.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanriren.android.band.api.AppManager;

/**
 * Screens build themselves in initUI, fill in initData and hook up in initListener; every click
 * goes to processClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		initUI();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public abstract void initUI();

	public abstract void initData();

	public abstract void initListener();

	protected abstract void processClick(View view);

	@Override
	public void onClick(View view) {
		processClick(view);
	}
}
