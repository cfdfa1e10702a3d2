/*
 * An AsyncTask over views whose background step returns no bitmap and never sets the field.
 */
package com.norribex.iDMM.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

public class EngineerTask extends AsyncTask<View, Void, Bitmap> {
	Bitmap bitmap;

	@Override
	protected Bitmap doInBackground(View... params) {
		return null;
	}
}
