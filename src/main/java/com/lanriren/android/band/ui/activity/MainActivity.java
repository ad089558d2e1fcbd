package com.lanriren.android.band.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;

import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.service.BluetoothLeService;
import com.lanriren.android.band.ui.fragment.SleepFragment;
import com.lanriren.android.band.ui.fragment.StepFragment;
import com.lanriren.android.band.ui.fragment.StepNewFragment;

/**
 * The start: without a login it opens RegisterActivity; otherwise it shows the page the flag
 * names (0 steps, 1 sleep, 2 the new step page), switches pages and opens the device, profile,
 * weight target and about screens. It starts the band's service either way.
 */
public class MainActivity extends BaseActivity {
	private final Fragment[] pages = new Fragment[3];
	private int shown = -1;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initData() {
		startService(new Intent(this, BluetoothLeService.class));
		if (!AppConfig.isLogin()) {
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			return;
		}
		// The band's sync handler reaches the step page's refresh view whichever page shows, so
		// the step and sleep pages are both added at once.
		pages[0] = new StepFragment();
		pages[1] = new SleepFragment();
		getFragmentManager().beginTransaction().add(R.id.fl_content, pages[0]).add(R.id.fl_content, pages[1])
				.hide(pages[0]).hide(pages[1]).commit();
		showPage(getIntent().getIntExtra("flag", 0));
	}

	private void showPage(int page) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (pages[page] == null) {
			pages[page] = new StepNewFragment();
			transaction.add(R.id.fl_content, pages[page]);
		} else if (page > 0) {
			// The sleep and new step pages read the database when their view is made: a new view
			// each time they are shown (in order, or the pair is dropped as redundant). The step
			// page keeps its view, which the band's sync handler reaches, and redraws on
			// "broadcast_re_update_data".
			transaction.setReorderingAllowed(false).detach(pages[page]).attach(pages[page]);
		}
		if (shown >= 0) {
			transaction.hide(pages[shown]);
		}
		transaction.show(pages[page]).commit();
		shown = page;
	}

	@Override
	public void initListener() {
		int[] buttons = { R.id.tv_tab_step, R.id.tv_tab_sleep, R.id.tv_tab_new_step, R.id.tv_menu_device,
				R.id.tv_menu_gender, R.id.tv_menu_height, R.id.tv_menu_weight, R.id.tv_menu_birthday,
				R.id.tv_menu_weight_target, R.id.tv_menu_about };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.tv_tab_step:
			showPage(0);
			break;
		case R.id.tv_tab_sleep:
			showPage(1);
			break;
		case R.id.tv_tab_new_step:
			showPage(2);
			break;
		case R.id.tv_menu_device:
			UIHelper.showDeviceList(this, 0);
			break;
		case R.id.tv_menu_gender:
			UIHelper.showSetGender(this, 1);
			break;
		case R.id.tv_menu_height:
			UIHelper.showSetHeight(this, 1);
			break;
		case R.id.tv_menu_weight:
			UIHelper.showSetWeight(this, 1);
			break;
		case R.id.tv_menu_birthday:
			UIHelper.showSetBirthday(this, 1);
			break;
		case R.id.tv_menu_weight_target:
			startActivity(new Intent(this, WeightTargetActivity.class));
			break;
		case R.id.tv_menu_about:
			startActivity(new Intent(this, BrandActivity.class));
			break;
		}
	}
}
