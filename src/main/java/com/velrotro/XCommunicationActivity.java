package com.velrotro;

import android.app.Activity;
import android.os.Bundle;

import com.mp42.iDMM.R;

public class XCommunicationActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows R.layout.main and nothing else; this activity holds no other state.
		setContentView(R.layout.main);
	}
}
