/*
 * A single no-argument callback, connect, invoked from the dialog.
 */
package com.velrotro.view;

/**
 * @discription 与用户交互弹出框的回调接口
 */
public interface ConnectDialogDelegate {
	public void connect();
}
