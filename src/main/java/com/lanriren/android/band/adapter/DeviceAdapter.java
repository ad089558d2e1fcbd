/*
 * Backs a list of scanned Bluetooth devices. setData swaps in the caller's list and asks the view
 * to redraw, and getView fills a reused or newly inflated row with one device's name and address.
 */
package com.lanriren.android.band.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.android.band.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bands a scan found, a row each with name and address.
 */
public class DeviceAdapter extends BaseAdapter {
	private final Context context;
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	public DeviceAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<BluetoothDevice> devices) {
		// The caller's list is kept as given, not copied, so later changes to it are shown only
		// after another notifyDataSetChanged.
		this.devices = devices;
		notifyDataSetChanged();
	}

	public BluetoothDevice getDevice(int position) {
		return devices.get(position);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change meaning whenever setData brings a
		// different list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row ListView hands back is reused as it is. A new row is inflated against parent only
		// for its layout params; false keeps it unattached, since the list attaches it itself.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
		BluetoothDevice device = devices.get(position);
		((TextView) row.findViewById(R.id.tv_device_name)).setText(device.getName());
		((TextView) row.findViewById(R.id.tv_device_address)).setText(device.getAddress());
		return row;
	}
}
