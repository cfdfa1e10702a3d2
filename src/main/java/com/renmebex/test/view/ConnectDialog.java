/*
 * Wraps one BlueBox and shows three kinds of AlertDialog for it: pair, unpair and disconnect. Each
 * dialog's neutral button hands the work to BluetoothBonder or to the ConnectionManager singleton.
 * Any exception from that call is printed and swallowed. The negative cancel button only dismisses
 * the dialog.
 */
package com.renmebex.test.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renmebex.test.control.BluetoothBonder;
import com.renmebex.test.manager.ConnectionManager;
import com.renmebex.test.vo.BlueBox;

public class ConnectDialog {
	private BlueBox device;

	public ConnectDialog(BlueBox device) {
		this.device = device;
	}

	public void show(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("BLUETOOTH_DEVICE_INFO", Context.MODE_PRIVATE);
		// A name saved under the device's Bluetooth address in the BLUETOOTH_DEVICE_INFO
		// preferences takes the place of the BlueBox name. With no saved entry, getName() is the
		// default.
		String name = sp.getString(device.getDevice().getAddress(), device.getName());
		new AlertDialog.Builder(activity).setMessage("设备:" + name + "\n地址:" + device.getMacAddress())
				.setNeutralButton("配对", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						BluetoothDevice btDevice = null;
						try {
							btDevice = device.getDevice();
							// createBond receives the device's runtime class together with the
							// device. A failure, including a null from getDevice(), only prints a
							// stack trace.
							BluetoothBonder.createBond(btDevice.getClass(), btDevice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Unlike show, this dialog takes the name straight from BlueBox and skips the saved preference
	 * name.
	 */
	public void removeBond(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("设备:" + device.getName() + "\n地址:" + device.getMacAddress())
				.setNeutralButton("取消配对", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						BluetoothDevice btDevice = null;
						try {
							btDevice = device.getDevice();
							BluetoothBonder.removeBond(btDevice.getClass(), btDevice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Only needs a Context rather than an Activity. Disconnecting goes through the shared
	 * ConnectionManager instance with the whole BlueBox, not the raw BluetoothDevice.
	 */
	public void disConnectionDialog(Context activity) {
		new AlertDialog.Builder(activity).setMessage("设备:" + device.getName() + "\n地址:" + device.getMacAddress())
				.setNeutralButton("断开连接", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						try {
							ConnectionManager.getIntanse().disConnection(device);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
