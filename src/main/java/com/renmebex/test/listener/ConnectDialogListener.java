/*
 * Single-method callback interface; connect() takes no arguments, returns nothing.
 */
package com.renmebex.test.listener;

public interface ConnectDialogListener {
	void connect();
}
