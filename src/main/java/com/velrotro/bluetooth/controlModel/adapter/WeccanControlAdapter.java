/*
 * Implements every WeccanControlModel callback with an empty body, so starting, sending, filtering
 * or pressing any button through this class does nothing at all.
 */
package com.velrotro.bluetooth.controlModel.adapter;

import android.content.Context;

import com.velrotro.bluetooth.controlModel.WeccanControlModel;

import java.util.Map;

/**
 * Not final and no method is final, so a subclass can override only the callbacks it needs while
 * the rest stay no-ops.
 */
public class WeccanControlAdapter implements WeccanControlModel{

	@Override
	public void startControl(Context context) {
	}

	@Override
	public void sendData(Map<?, ?> dataList) {

	}

	@Override
	public void pauseControl() {

	}

	@Override
	public void resetControl() {

	}

	@Override
	public void stopControl() {

	}

	@Override
	public void filterYaw(float value) {

	}

	@Override
	public void filterRotor(float value) {

	}

	@Override
	public void filterTrimer(float value) {

	}

	@Override
	public void filterPitch(float value) {

	}

	@Override
	public void attack() {

	}

	@Override
	public void lightState(boolean lightOn) {

	}

	@Override
	public void vedioButton(boolean state) {

	}

	@Override
	public void pictureButton(boolean state) {

	}

	@Override
	public void earthCuttingButton(boolean state) {

	}

}
