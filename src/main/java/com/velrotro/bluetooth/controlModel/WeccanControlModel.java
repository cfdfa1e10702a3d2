/*
 * Extends the generic Bluetooth control model with control inputs: pitch, yaw, trimer and rotor
 * values, an attack action, and boolean button or light states.
 */
package com.velrotro.bluetooth.controlModel;

public interface WeccanControlModel extends BluetoothControlModel {
	public void filterPitch(float plus);

	public void filterYaw(float plus);

	public void filterTrimer(float plus);
	
	public void filterRotor(float rotor);

	public void attack();

	public void lightState(boolean s);

	public void pictureButton(boolean b);

	public void vedioButton(boolean b);

	public void earthCuttingButton(boolean is);
}
