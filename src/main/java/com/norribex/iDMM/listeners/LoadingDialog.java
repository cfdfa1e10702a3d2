/*
 * Wraps one Android spinner ProgressDialog per instance. show always closes the previous dialog
 * before building a new one, and dismiss closes it and forgets it, so at most one is open.
 */
package com.norribex.iDMM.listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mp42.iDMM.R;

public class LoadingDialog {
	ProgressDialog progressDialog;

	/**
	 * Asks the dialog itself, so this is false both before any show and after a show that threw
	 * part-way.
	 */
	public boolean isShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	/**
	 * 
	 * @param context
	 * @param content
	 * @param availableTouch
	 *            弹出的好多能否触摸或点击
	 * @param haveDialogButton
	 *            是否显示待取消按钮的Dialog
	 * @param listener
	 *            取消事件的监听器
	 */
	public void show(Context context, String content, boolean availableTouch,
			boolean haveDialogButton,
			DialogInterface.OnClickListener listener) {
		// Closes any earlier dialog first, so it is not left on screen when the field is
		// overwritten.
		dismiss();
		// Any exception while building or showing is swallowed, and the caller gets no signal.
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(content);
			progressDialog.setIndeterminate(false);
			// When availableTouch is false, the back key and outside touches do not cancel the
			// dialog.
			progressDialog.setCancelable(availableTouch);
			String cancel = context.getResources().getString(R.string.cancel);
			if (haveDialogButton) {
				progressDialog.setButton(cancel, listener);
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	public void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
