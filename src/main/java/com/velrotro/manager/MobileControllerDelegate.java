/*
 * Callback reporting setup success or failure, disconnection, and received data as a map of named
 * float values.
 */
package com.velrotro.manager;

import java.util.Map;

public interface MobileControllerDelegate {
	public void connectionWasDisconnected();

	public void connectionWasSetup(boolean isSuccess);

	public void receiveData(Map<String, Float> responseMap);

}
