/*
 * Wraps a BluetoothDevice together with the RFCOMM socket and streams that connection opens. On
 * success, connection sets the socket, both streams and the flag together, and disconnection
 * clears all of them. clearConnectionFlag drops only the flag and leaves the socket open.
 */
package com.renmebex.test.vo;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.renmebex.test.content.BluetoothContent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One listed Bluetooth device with its RFCOMM connection, if it has one.
 */
public class BlueBox {
	private BluetoothDevice device;
	private BluetoothClass bluetoothClass;
	private BluetoothSocket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean connection;

	public BlueBox(BluetoothDevice device) {
		this.device = device;
	}

	public BlueBox(BluetoothDevice device, BluetoothClass bluetoothClass) {
		this.device = device;
		this.bluetoothClass = bluetoothClass;
	}

	/**
	 * Connects over RFCOMM to BluetoothContent.MY_UUID; blocks until connected or failed.
	 */
	public boolean connection() {
		try {
			socket = device.createRfcommSocketToServiceRecord(BluetoothContent.MY_UUID);
			socket.connect();
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			connection = true;
		} catch (IOException e) {
			e.printStackTrace();
			// Closing here releases a half-opened socket and resets the flag, so a failure returns
			// false with no streams left over.
			disconnection();
		}
		return connection;
	}

	public void disconnection() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socket = null;
		inputStream = null;
		outputStream = null;
		connection = false;
	}

	/**
	 * Unlike disconnection, this leaves the socket and streams as they are; only isConnection
	 * changes, and with it the state the device list shows.
	 */
	public void clearConnectionFlag() {
		connection = false;
	}

	public boolean isConnection() {
		return connection;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getName() {
		return device.getName();
	}

	public String getMacAddress() {
		return device.getAddress();
	}

	public void setBluetoothClass(BluetoothClass bluetoothClass) {
		this.bluetoothClass = bluetoothClass;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}
}
