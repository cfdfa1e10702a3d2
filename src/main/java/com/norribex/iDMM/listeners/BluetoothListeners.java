/*
 * Callback that receives the decoded fields of one packet: value, unit, sign strings and two
 * flags.
 */
package com.norribex.iDMM.listeners;

public interface BluetoothListeners {

	public void bluetoothListener(String datavalue, String unit,
			String maxsign, String minsign, String holdsign, String fun,
			boolean flagCall, boolean flagDiode, String Autosign,
			String peaksign);
}
