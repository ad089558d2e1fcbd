/*
 * Splits a page's setup into steps. initView builds and returns the view; once the view exists,
 * initData and then initListener run. The page is the click listener for its views and hands every
 * click to processClick.
 */
package com.lanriren.android.band.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages build their own view in initView; initData and initListener run once it stands. Every
 * click goes to processClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs only after onCreateView has returned the view, so initData and initListener can
		// already reach it through getView().
		initData();
		initListener();
	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initData();

	protected abstract void initListener();

	protected abstract void processClick(View view);

	@Override
	public void onClick(View view) {
		processClick(view);
	}
}
