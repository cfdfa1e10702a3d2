/*
 * Lists BlueBox devices in a row layout chosen by the caller. The view ids and the four state
 * labels all come through the constructor, so the adapter holds no resources of its own. getView
 * fills in the name, the address and a state label. It also tags each row with its BlueBox, so a
 * click handler can get the device back from the view.
 */
package com.renmebex.test.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmebex.test.vo.BlueBox;

import java.util.List;

/**
 * Rows of the device list: name, address and state. Each row's tag is its BlueBox.
 */
public class ConnectionAdapter extends BaseAdapter {
	private Context context;
	private int layout;
	private List<BlueBox> deviceList;
	private String connectedString, bondedString, unbondedString, bondingString;
	private int nameId, macId, statusId;

	public ConnectionAdapter(Context context, int layout, List<BlueBox> deviceList,
			String connectedString, String bondedString, String unbondedString,
			String bondingString, int nameId, int macId, int statusId) {
		this.context = context;
		this.layout = layout;
		this.deviceList = deviceList;
		this.connectedString = connectedString;
		this.bondedString = bondedString;
		this.unbondedString = unbondedString;
		this.bondingString = bondingString;
		this.nameId = nameId;
		this.macId = macId;
		this.statusId = statusId;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		BlueBox blueBox = deviceList.get(position);
		// Rows are recycled, so the tag is set again on every call; a stale tag would point a
		// click at the wrong device.
		convertView.setTag(blueBox);
		((TextView) convertView.findViewById(nameId)).setText(blueBox.getName());
		((TextView) convertView.findViewById(macId)).setText(blueBox.getMacAddress());
		String status;
		// The connection flag wins over the bond state, so a connected device shows
		// connectedString whatever its pairing. The bond state is read live from the device, and
		// any state other than bonded or bonding shows unbondedString.
		if (blueBox.isConnection()) {
			status = connectedString;
		} else if (blueBox.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
			status = bondedString;
		} else if (blueBox.getDevice().getBondState() == BluetoothDevice.BOND_BONDING) {
			status = bondingString;
		} else {
			status = unbondedString;
		}
		((TextView) convertView.findViewById(statusId)).setText(status);
		return convertView;
	}
}
